/*
 * Zoom is done by changing the view's own scale and translation, not an image matrix, so the whole
 * view is transformed around its centre. Each touch event goes to both detectors while zoom is
 * enabled. zoomTo and clampTranslation keep the scale within 1 to 4 and keep the content's edges
 * from moving inside the view's bounds.
 */
package com.wellalio.education.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片：enable() 之后可双指缩放（1 到 4 倍）、双击在 1 倍与 2 倍间切换、放大后拖动查看。
 * 单击仍触发 OnClickListener。
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private boolean zoomEnabled;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current scale, e.g. 2 × 1.5 = 3, and zoomTo then
                // clamps the result.
                zoomTo(getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets GestureDetector go on to report taps, double
                // taps and scrolls for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap waits out the double-tap timeout, so the click fires
                // slightly late.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 goes back to 1, and a double tap at 1 goes to 2.
                zoomTo(getScaleX() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScaleX() <= 1f) {
                    // At 1× the drag is not consumed, so the content does not move.
                    return false;
                }
                // Touch coordinates are in the scaled view's own space, so a finger move of d
                // pixels reads as d/scale; multiplying by the scale gives back the on-screen
                // distance.
                setTranslationX(getTranslationX() - distanceX * getScaleX());
                setTranslationY(getTranslationY() - distanceY * getScaleY());
                clampTranslation();
                return true;
            }
        });
    }

    /**
     * 打开缩放手势
     */
    public void enable() {
        zoomEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大时自己处理拖动，不让 ViewPager 翻页
        if (getParent() != null) {
            // The parent may intercept, e.g. to page, only at 1× with a single finger.
            getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f || event.getPointerCount() > 1);
        }
        // While enabled, every touch is consumed here and super.onTouchEvent is not called.
        return true;
    }

    /**
     * 以 (focusX, focusY)（本 View 未缩放时的坐标）为中心缩放到 scale 倍
     */
    private void zoomTo(float scale, float focusX, float focusY) {
        // Clamped to [1, 4]: 5 becomes 4 and 0.8 becomes 1.
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        float old = getScaleX();
        // 缩放以 View 中心为轴，平移补偿使焦点保持不动
        float dx = (focusX - getWidth() / 2f) * (scale - old);
        float dy = (focusY - getHeight() / 2f) * (scale - old);
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(getTranslationX() - dx);
        setTranslationY(getTranslationY() - dy);
        clampTranslation();
    }

    private void clampTranslation() {
        // The allowed shift is half the overflow, e.g. 1000 × (2 − 1) / 2 = 500 at 2×; at 1× it is
        // 0, so zooming back out re-centres the view.
        float maxX = getWidth() * (getScaleX() - 1f) / 2f;
        float maxY = getHeight() * (getScaleY() - 1f) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
    }
}
