/*
 * A wheel adapter over an array. The count is the array length, or 0 for a null array, and each
 * item's text is the element's toString(), or empty for a null element.
 */
package com.wellalio.education.view.wheel;

import android.content.Context;

/**
 * 数组滚轮适配器，每项显示元素的 toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // index is already range-checked by getItem before this is called.
        T item = items[index];
        return item == null ? "" : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
