/*
 * Draws a vertical strip of 27 index labels, A to Z and then #, spread evenly over the height
 * inside the padding, and turns a press or drag on it into a selected label. onTouchEvent maps the
 * finger's Y to a slot and stores that slot in currentIndex and the finger position in touchY. It
 * calls the listener only when the slot changes, then invalidates. onDraw reads the same two
 * fields to enlarge labels within three slots of the finger and to highlight the selected one.
 * Release or cancel sets currentIndex back to -1, so every label is then drawn at base size in the
 * normal color.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 竖排字母索引条 A-Z 与 #。按住或滑动时，手指附近的字母依次放大（波浪），
 * 每滑到一个新字母回调一次 onSelectIndexItem。
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    /**
     * The array index is the slot number: slot 0 is the top label and slot 26 is "#".
     */
    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final int colorNormal = Color.parseColor("#666666");
    private final int colorSelected = Color.parseColor("#003DFF");
    private OnSelectIndexItemListener listener;
    /** 当前按住的字母序号，-1 表示未按住 */
    private int currentIndex = -1;
    private float touchY;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12sp is converted to pixels once, here, using the display metrics available at
        // construction time.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    /**
     * The height of one slot in pixels; for example, a 540 px height with no padding gives 20 px.
     * It is zero before layout, and zero or negative when the padding fills the view.
     */
    private float itemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX_ITEMS.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 2.5 text sizes of width and 1.6 text sizes per label of height, plus padding.
        // For example, a 36 px text size gives 90 by 1555 px. resolveSize lets the parent's spec
        // cap or replace these values.
        int width = (int) (textSize * 2.5f) + getPaddingLeft() + getPaddingRight();
        int height = (int) (textSize * 1.6f * INDEX_ITEMS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = itemHeight();
        // Before layout there is no slot height to divide by, so the gesture is declined and the
        // bar gets no further events from it.
        if (h <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Once the bar handles a down or move, parent scroll containers are told not to
                // take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchY = event.getY();
                // For example, with h = 20 and no padding, a touch at y = 95 gives slot 4, which
                // is "E". Touches above the strip clamp to "A" and touches below it clamp to "#".
                int index = (int) ((touchY - getPaddingTop()) / h);
                index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
                // The listener fires once per newly reached label, not on every move event inside
                // the same slot.
                if (index != currentIndex) {
                    currentIndex = index;
                    if (listener != null) {
                        listener.onSelectIndexItem(INDEX_ITEMS[index]);
                    }
                }
                // The view is redrawn even when the slot is unchanged, because the wave follows
                // touchY.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                invalidate();
                return true;
        }
        // Other actions, such as a second pointer going down, fall through to View's default
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            // y is the vertical center of slot i.
            float y = getPaddingTop() + h * (i + 0.5f);
            // 离手指越近越大，形成波浪
            float wave = 0;
            if (currentIndex >= 0) {
                // Distance is measured from the raw finger position, not from the selected slot,
                // so the wave slides smoothly between slots. wave is 1 at the finger and falls to
                // 0 three slots away, which scales the text up to 1.6 times. For example, a
                // distance of 1.5 slots gives wave 0.5 and a 1.3 times size.
                float distance = Math.abs(y - touchY) / h;
                wave = distance < 3 ? (3 - distance) / 3f : 0;
            }
            paint.setTextSize(textSize * (1 + wave * 0.6f));
            paint.setColor(i == currentIndex ? colorSelected : colorNormal);
            paint.setFakeBoldText(i == currentIndex);
            // The baseline is shifted by half of (descent + ascent) so that each glyph is centered
            // vertically on y rather than sitting on it.
            canvas.drawText(INDEX_ITEMS[i], centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
