/* Stand-in for NestFullListView (com.mcxtzhang.nestlistview, not served by any registry here):
 * only the members this app calls. */
package com.mcxtzhang.nestlistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** One item view of a NestFullListView, with its looked-up child views. */
public class NestFullViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final int layoutId;

    NestFullViewHolder(View convertView, int layoutId) {
        this.convertView = convertView;
        this.layoutId = layoutId;
    }

    View getConvertView() {
        return convertView;
    }

    int getLayoutId() {
        return layoutId;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public NestFullViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public NestFullViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }
}
