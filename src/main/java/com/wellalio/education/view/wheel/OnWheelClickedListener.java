package com.wellalio.education.view.wheel;

/**
 * Wheel item click listener interface.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when item clicked
     * @param wheel wheel view 
     * @param itemIndex index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
