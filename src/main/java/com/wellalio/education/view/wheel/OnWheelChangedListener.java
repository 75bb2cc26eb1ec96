package com.wellalio.education.view.wheel;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * @param wheel Wheel view
     * @param oldValue old value
     * @param newValue new value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
