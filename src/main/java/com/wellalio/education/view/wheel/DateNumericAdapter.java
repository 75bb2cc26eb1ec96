package com.wellalio.education.view.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numeric Wheel adapter.
 */
public class DateNumericAdapter extends NumericWheelAdapter {

    // Index of current item
    int currentItem;
    /**
     * Stored from the constructor but not read within this class.
     */
    int currentValue;

    /**
     * Constructor
     *
     * @param context      the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param current  the current value of this wheel
     */
    public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
        super(context, minValue, maxValue);
        this.currentValue = current;
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        // Set after the base configuration so it overrides the base typeface.
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Holds the index last rendered, which is not necessarily the selected item.
        currentItem = index;
        return super.getItem(index, cachedView, parent);
    }
}
