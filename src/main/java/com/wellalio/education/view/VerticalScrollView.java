/*
 * A ScrollView that does not intercept touches whose movement since the down event is more
 * horizontal than vertical, leaving those gestures to its children.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public VerticalScrollView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Position of the last ACTION_DOWN, relative to this view; each move is measured from here.
     */
    private float mDownPosX = 0;
    private float mDownPosY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Total displacement from the down point is compared. A move 30px right and 10px
                // down gives deltaX 30 > deltaY 10, so the child keeps the gesture. Ties and
                // mostly vertical drags fall through to ScrollView's own check.
                final float deltaX = Math.abs(x - mDownPosX);
                final float deltaY = Math.abs(y - mDownPosY);
                if (deltaX > deltaY) {  //左右滑动
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
