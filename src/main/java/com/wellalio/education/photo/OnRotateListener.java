package com.wellalio.education.photo;

/**
 * Callback receiving a rotation angle together with the x and y pivot coordinates.
 */
interface OnRotateListener {
    public void onRotate(float angle, float pivotX, float pivotY);
}
