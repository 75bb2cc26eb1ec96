/*
 * A custom-drawn toggle: a rounded track, blue when on and grey when off, with a white circular
 * knob at the right or left end. The state lives in isOn and is read in onDraw. A tap flips it in
 * performClick and then calls the listener, while setOn changes it without any callback; both
 * paths redraw. The size defaults to 50×30 dp unless the parent's measure spec says otherwise.
 */
package com.wellalio.education.uitls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换开/关并通知监听；setOn 只改状态不通知。
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private static final int COLOR_ON = Color.parseColor("#003DFF");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private boolean isOn;
    private OnSwitchStateChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this, taps would not reach performClick and the switch would never toggle.
        setClickable(true);
    }

    public boolean isOn() {
        return isOn;
    }

    /**
     * Setting the same value is a no-op with no redraw, and this path never calls the listener.
     */
    public void setOn(boolean on) {
        if (isOn != on) {
            isOn = on;
            invalidate();
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Flipped before super.performClick, so an OnClickListener reading isOn() sees the new
        // state; the state listener is called last.
        isOn = !isOn;
        invalidate();
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onSwitchStateChange(isOn);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default 50×30 dp, which resolveSize keeps unless an exact or smaller at-most spec
        // applies. At density 3 that is 150×90 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The radius is half the shorter inner side, so the track ends are full semicircles.
        float r = Math.min(h, w) / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, r, r, paint);
        // 圆形滑块：开在右，关在左
        float inset = r * 0.12f;
        // The knob centre sits r in from the chosen end, so it is concentric with that end's
        // semicircle.
        float cx = isOn ? rect.right - r : rect.left + r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, rect.centerY(), r - inset, paint);
    }
}
