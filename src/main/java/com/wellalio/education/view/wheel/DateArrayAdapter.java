/*
 * Wheel adapter over a string array that draws every item in a sans-serif typeface. It also keeps
 * the constructor's current value and the index most recently requested.
 */
package com.wellalio.education.view.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DateArrayAdapter extends ArrayWheelAdapter<String> {
    // Index of current item
    int currentItem;
    int currentValue;

    public DateArrayAdapter(Context context, String[] items, int current) {
        super(context, items);
        this.currentValue = current;
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Updated each time the wheel asks for an item view.
        currentItem = index;
        return super.getItem(index, cachedView, parent);
    }
}
