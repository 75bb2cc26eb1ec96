/* Stand-in for TimeRuleView (com.zjun.widget, not served by any registry here): only the members
 * this app calls. */
package com.zjun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal ruler over one day (0 to 86400 seconds). The time under the centre line is the
 * current time; dragging or flinging the ruler moves it, reporting onTimeChanged while it moves
 * and onTimeChangedFinish once it rests. The time parts are drawn as coloured bands on the ruler,
 * the compare parts (times already taken) as bands in their own colour below them.
 */
public class TimeRuleView extends View {

    private static final int MAX_TIME_VALUE = 24 * 3600;
    /** Seconds per pixel: one hour spans 80dp. */
    private final float secondsPerPx;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private int currentTime;
    private float lastX;
    private boolean touching;
    private boolean finishPending;
    private final List<TimePart> timeParts = new ArrayList<>();
    private final List<TimePart> compareParts = new ArrayList<>();
    private OnTimeChangedListener listener;

    /** A span of the day in seconds, drawn in its colour (#AARRGGBB or #RRGGBB). */
    public static class TimePart implements Serializable {
        public int startTime;
        public int endTime;
        public String color;
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int newTimeValue);

        void onTimeChangedFinish(int newTimeValue);
    }

    public TimeRuleView(Context context) {
        this(context, null);
    }

    public TimeRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        secondsPerPx = 3600f / (80 * density);
        scroller = new OverScroller(context);
        android.view.ViewConfiguration config = android.view.ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        paint.setTextSize(11 * density);
    }

    /** Seconds of the day as HH:mm, e.g. 34200 gives "09:30". */
    public static String formatTimeHHmm(int timeValue) {
        if (timeValue < 0) {
            timeValue = 0;
        }
        int hour = timeValue / 3600;
        int minute = timeValue % 3600 / 60;
        return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /** Moves the ruler to this time (seconds of the day); it reports it once it rests there. */
    public void setCurrentTime(int currentTime) {
        scroller.forceFinished(true);
        this.currentTime = clamp(currentTime);
        invalidate();
        settleLater();
    }

    public void setTimePartList(List<TimePart> parts) {
        if (copyChanged(timeParts, parts)) {
            invalidate();
        }
    }

    public void setmTimeComparePartList(List<TimePart> parts) {
        if (copyChanged(compareParts, parts)) {
            invalidate();
        }
    }

    /** Copies the parts in; false when they equal the ones already shown. */
    private static boolean copyChanged(List<TimePart> target, List<TimePart> parts) {
        List<TimePart> copy = new ArrayList<>();
        if (parts != null) {
            for (TimePart p : parts) {
                TimePart c = new TimePart();
                c.startTime = p.startTime;
                c.endTime = p.endTime;
                c.color = p.color;
                copy.add(c);
            }
        }
        boolean same = copy.size() == target.size();
        for (int i = 0; same && i < copy.size(); i++) {
            TimePart a = copy.get(i);
            TimePart b = target.get(i);
            same = a.startTime == b.startTime && a.endTime == b.endTime
                    && (a.color == null ? b.color == null : a.color.equals(b.color));
        }
        target.clear();
        target.addAll(copy);
        return !same;
    }

    private int clamp(int time) {
        return Math.max(0, Math.min(MAX_TIME_VALUE, time));
    }

    private void settleLater() {
        finishPending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finishPending && !touching && scroller.isFinished()) {
                    reportFinish();
                }
            }
        });
    }

    private void reportFinish() {
        finishPending = false;
        if (listener != null) {
            listener.onTimeChangedFinish(currentTime);
        }
    }

    private void moveTo(int time) {
        int clamped = clamp(time);
        if (clamped != currentTime) {
            currentTime = clamped;
            if (listener != null) {
                listener.onTimeChanged(currentTime);
            }
        }
        invalidate();
    }

    /**
     * Steps a fling; while the ruler rests (not touched, not flinging) each call reports the
     * resting time as finished.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo((int) (scroller.getCurrX() * secondsPerPx));
            if (scroller.isFinished()) {
                reportFinish();
            } else {
                postInvalidateOnAnimation();
            }
        } else if (!touching) {
            reportFinish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                touching = true;
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                moveTo(currentTime - Math.round(dx * secondsPerPx));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    int startX = (int) (currentTime / secondsPerPx);
                    scroller.fling(startX, 0, -velocity, 0, 0, (int) (MAX_TIME_VALUE / secondsPerPx), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    reportFinish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        canvas.drawColor(Color.WHITE);

        // Taken times in a band at the bottom, chosen parts above it.
        float bandHeight = height / 4f;
        drawParts(canvas, compareParts, centerX, height - bandHeight, height, "#33EF4C4F");
        drawParts(canvas, timeParts, centerX, height - 2 * bandHeight, height - bandHeight, "#33003DFF");

        // Ticks every 10 minutes, long ones with labels on the hours.
        paint.setColor(Color.parseColor("#999999"));
        paint.setStrokeWidth(density);
        int first = Math.max(0, (int) ((currentTime - centerX * secondsPerPx) / 600) * 600);
        for (int t = first; t <= MAX_TIME_VALUE; t += 600) {
            float x = xOf(t, centerX);
            if (x > width) {
                break;
            }
            boolean hour = t % 3600 == 0;
            float tick = (hour ? 16 : 8) * density;
            canvas.drawLine(x, 0, x, tick, paint);
            if (hour) {
                String label = formatTimeHHmm(t);
                canvas.drawText(label, x - paint.measureText(label) / 2, tick + paint.getTextSize(), paint);
            }
        }

        // The centre line marks the current time.
        paint.setColor(Color.parseColor("#003DFF"));
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(centerX, 0, centerX, height, paint);
    }

    private float xOf(int time, float centerX) {
        return centerX + (time - currentTime) / secondsPerPx;
    }

    private void drawParts(Canvas canvas, List<TimePart> parts, float centerX, float top, float bottom, String fallback) {
        for (TimePart part : parts) {
            int color;
            try {
                color = Color.parseColor(part.color != null ? part.color : fallback);
            } catch (IllegalArgumentException e) {
                color = Color.parseColor(fallback);
            }
            paint.setColor(color);
            canvas.drawRect(xOf(part.startTime, centerX), top, xOf(part.endTime, centerX), bottom, paint);
        }
    }
}
