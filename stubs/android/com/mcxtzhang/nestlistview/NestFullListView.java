/* Stand-in for NestFullListView (com.mcxtzhang.nestlistview, not served by any registry here):
 * only the members this app calls. */
package com.mcxtzhang.nestlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list for use inside scrolling parents: a LinearLayout that holds one inflated item view per
 * element of its adapter's data, each bound by the adapter's onBind. Vertical unless the layout
 * sets android:orientation. Item views are kept and re-bound when a new adapter is set.
 */
public class NestFullListView extends LinearLayout {

    private final List<NestFullViewHolder> holders = new ArrayList<>();

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null
                || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public <T> void setAdapter(NestFullListViewAdapter<T> adapter) {
        List<T> data = adapter.getDatas();
        int count = data == null ? 0 : data.size();
        // Views of a different item layout cannot be re-used.
        if (!holders.isEmpty() && holders.get(0).getLayoutId() != adapter.getItemLayoutId()) {
            holders.clear();
        }
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            NestFullViewHolder holder;
            if (i < holders.size()) {
                holder = holders.get(i);
            } else {
                View view = inflater.inflate(adapter.getItemLayoutId(), this, false);
                holder = new NestFullViewHolder(view, adapter.getItemLayoutId());
                holders.add(holder);
            }
            adapter.onBind(i, data.get(i), holder);
            addView(holder.getConvertView());
        }
    }
}
