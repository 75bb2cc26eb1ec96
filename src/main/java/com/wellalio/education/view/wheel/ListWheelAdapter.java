/*
 * A wheel adapter over a List. The count is the list size, or 0 for a null list, and each item's
 * text is the element's toString(), or empty for a null element.
 */
package com.wellalio.education.view.wheel;

import android.content.Context;

import java.util.List;

/**
 * 列表滚轮适配器，每项显示元素的 toString()
 */
public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final List<T> items;

    public ListWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // index is already range-checked by getItem before this is called.
        T item = items.get(index);
        return item == null ? "" : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }
}
