/* Stand-in for NestFullListView (com.mcxtzhang.nestlistview, not served by any registry here):
 * only the members this app calls. */
package com.mcxtzhang.nestlistview;

import java.util.List;

/** The item layout and the data of a NestFullListView; onBind fills one item view. */
public abstract class NestFullListViewAdapter<T> {

    private final int itemLayoutId;
    private final List<T> datas;

    public NestFullListViewAdapter(int itemLayoutId, List<T> datas) {
        this.itemLayoutId = itemLayoutId;
        this.datas = datas;
    }

    public abstract void onBind(int pos, T t, NestFullViewHolder holder);

    int getItemLayoutId() {
        return itemLayoutId;
    }

    List<T> getDatas() {
        return datas;
    }
}
