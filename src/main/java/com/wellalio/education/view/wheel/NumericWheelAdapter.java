/*
 * A wheel adapter for consecutive integers. Item index shows minValue + index, and the count is
 * maxValue - minValue + 1. For example, 1 to 12 gives 12 items, with "1" at index 0.
 */
package com.wellalio.education.view.wheel;

import android.content.Context;

/**
 * 整数滚轮适配器：minValue 到 maxValue（含两端），第 0 项为 minValue
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.valueOf(minValue + index);
    }

    @Override
    public int getItemsCount() {
        // If maxValue is below minValue, the count is 0 rather than negative.
        return Math.max(0, maxValue - minValue + 1);
    }
}
