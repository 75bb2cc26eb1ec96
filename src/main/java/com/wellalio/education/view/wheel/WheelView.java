/*
 * A vertical picker that shows five item heights with the current item in the middle slot, between
 * two divider lines. Its position is currentItem plus scrollingOffset, a pixel shift. doScroll is
 * the single place that moves the offset and switches currentItem once the offset passes half an
 * item, notifying change listeners as it does. Drags call doScroll directly. On release, either a
 * Scroller fling or justify starts, and both are driven by the scrollStep runnable, posted once
 * per animation frame. scrollStep feeds scroller deltas into doScroll, settles with justify when a
 * fling stops between items, and ends with finishScrolling. itemHeight is measured lazily and
 * reset to 0 whenever the adapter or its data changes.
 */
package com.wellalio.education.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器，一次显示 5 项，中间一项为当前项。
 * 拖动、甩动后停在最近的一项；点上下的项会滚到那一项。
 * 当前项一变就回调 OnWheelChangedListener；一次滚动的开始和停稳回调 OnWheelScrollListener。
 * setCurrentItem 立即改变当前项（带动画时画面随后滚过去）。
 */
public class WheelView extends View {

    /**
     * 开启缩放（SetIsNeedScale）后，远离中间的项缩小时向哪一侧靠拢
     */
    public enum ScaleEnum {
        Left, Center, Right
    }

    /**
     * The view is five items tall. onDraw also draws a third item above and below the center so
     * partly visible items appear while scrolling.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of the settle animation that justify starts.
     */
    private static final int SCROLL_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /** 画面相对当前项的偏移（像素），向下拖为正 */
    private int scrollingOffset;
    /**
     * 0 means not measured yet; computeItemHeight fills it in on demand.
     */
    private int itemHeight;
    private boolean isNeedScale;
    private ScaleEnum scaleGravity = ScaleEnum.Center;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Scroller scroller;
    /**
     * The Scroller's previous Y, which scrollStep uses to turn absolute positions into deltas. It
     * is reset to 0 before each startScroll or fling, because both start at y = 0.
     */
    private int lastScrollerY;
    /**
     * True between startScrolling and finishScrolling, so each scroll reports started and finished
     * to the scroll listeners only once.
     */
    private boolean isScrollingPerformed;
    /**
     * While true, doScroll does not switch items and scrollStep does not stop at the ends, so the
     * settle animation only brings the offset back to 0.
     */
    private boolean justifying;
    private android.view.VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downY;
    /**
     * Turns true once a move exceeds touchSlop, or already on ACTION_DOWN if an animation was
     * running.
     */
    private boolean dragging;
    private final int touchSlop;
    private final int minFlingVelocity;

    private final Paint linePaint = new Paint();
    /**
     * One cached view per drawn slot (current item ±3, seven slots), handed back to the adapter as
     * convertView.
     */
    private final View[] itemsCache = new View[VISIBLE_ITEMS + 2];

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clearing the height forces computeItemHeight to measure again on the next layout.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // 甩到头了就不必再等
            if (more && !justifying && isAtBound(delta)) {
                scroller.forceFinished(true);
                more = false;
            }
            if (more) {
                postOnAnimation(this);
            } else if (!justifying && scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        for (int i = 0; i < itemsCache.length; i++) {
            itemsCache[i] = null;
        }
        // 新数据比原来少时，当前项落到最后一项
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 设置当前项（越界时取最近的一端）。animated 为 true 时画面从原位置滚过去，
     * 并回调滚动开始与结束。
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes clamp to the nearest end; for example, with 10 items, 15 becomes 9.
        index = Math.max(0, Math.min(count - 1, index));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        // Without a measured item height there is no pixel distance to animate, so the view jumps.
        if (animated && itemHeight > 0) {
            // 画面留在原处，再滚回偏移 0
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            // For example, with itemHeight 40 and a move from 2 to 4, the offset grows by 80, so
            // item 2 is still drawn in the center slot. justify then animates the offset from 80
            // to 0, and the content slides up to item 4.
            scrollingOffset += (index - old) * itemHeight;
            currentItem = index;
            notifyChangingListeners(old, index);
            // startScrolling runs before justify so listeners see started and then finished. The
            // offset is nonzero here because index differs from old.
            startScrolling();
            justify();
        } else {
            // Any partial offset is dropped, so the new item is drawn exactly centered.
            scrollingOffset = 0;
            currentItem = index;
            notifyChangingListeners(old, index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * 是否让远离中间的项逐渐缩小
     */
    public void SetIsNeedScale(boolean isNeedScale) {
        this.isNeedScale = isNeedScale;
        invalidate();
    }

    public void SetScaleGravity(ScaleEnum gravity) {
        this.scaleGravity = gravity == null ? ScaleEnum.Center : gravity;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterating over a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Clearing justifying lets later doScroll calls switch items again.
        justifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * 滚回偏移 0，即停正在当前项上
     */
    private void justify() {
        // Cancelling any pending frame keeps a single scrollStep chain running.
        removeCallbacks(scrollStep);
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // The scroller runs from 0 to -scrollingOffset over SCROLL_DURATION. The deltas passed to
        // doScroll add up to exactly that amount, which brings the offset to 0; for example, an
        // offset of 25 scrolls by -25.
        scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
        postOnAnimation(scrollStep);
    }

    /**
     * True at the first item with content pushed further down (delta > 0), or at the last item
     * pushed further up (delta < 0), in both cases with zero offset.
     */
    private boolean isAtBound(int delta) {
        return (delta > 0 && currentItem == 0 && scrollingOffset == 0)
                || (delta < 0 && currentItem == getItemsCount() - 1 && scrollingOffset == 0);
    }

    /**
     * 画面移动 delta 像素；跨过半项时换当前项，到两端不再移动
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        // A positive delta moves the content down, which brings earlier items toward the center.
        scrollingOffset += delta;
        int old = currentItem;
        int item = currentItem;
        // For example, with itemHeight 40, an offset of 0 and a delta of 25: 25 > 20, so the item
        // goes back by one and the offset becomes -15. The loop repeats for deltas larger than one
        // item.
        while (!justifying && scrollingOffset > itemHeight / 2 && item > 0) {
            item--;
            scrollingOffset -= itemHeight;
        }
        while (!justifying && scrollingOffset < -itemHeight / 2 && item < count - 1) {
            item++;
            scrollingOffset += itemHeight;
        }
        // At either end, the offset cannot pull past the first or last item.
        if (item == 0 && scrollingOffset > 0) {
            scrollingOffset = 0;
        }
        if (item == count - 1 && scrollingOffset < 0) {
            scrollingOffset = 0;
        }
        if (item != old) {
            currentItem = item;
            notifyChangingListeners(old, item);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items or no measured height, events get View's default handling.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Touching the wheel stops a fling or settle that is in progress.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                justifying = false;
                downY = lastTouchY = event.getY();
                // If an animation was running, the touch continues as a drag immediately, without
                // waiting for touchSlop.
                dragging = isScrollingPerformed;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                if (dragging) {
                    // The cast drops the fractional pixels of each move, because lastTouchY is
                    // then set to the exact y.
                    doScroll((int) (y - lastTouchY));
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollerY = 0;
                        // The fling limits are ± the whole content height; scrollStep stops it
                        // earlier at the ends through isAtBound.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * getItemsCount(), itemHeight * getItemsCount());
                        postOnAnimation(scrollStep);
                    } else {
                        justify();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // 点击上下的项：滚到那一项
                    int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (offset != 0) {
                        setCurrentItem(currentItem + offset, true);
                    } else if (scrollingOffset != 0) {
                        justify();
                    }
                    performClick();
                }
                dragging = false;
                // The tracker is released after every gesture, and the next ACTION_DOWN obtains a
                // new one.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private int computeItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Measures item 0 with unspecified specs, falls back to the empty item, and then to 40dp
        // if the height is still not positive.
        View view = getItemsCount() > 0 ? viewAdapter.getItem(0, null, null) : null;
        if (view == null && viewAdapter != null) {
            view = viewAdapter.getEmptyItem(null, null);
        }
        if (view != null) {
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an item height of 40 with no padding asks for 200 px.
        int height = computeItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // The wanted width is only the minimum width, so the parent's spec usually decides the
        // width through resolveSize.
        int width = getSuggestedMinimumWidth();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int h = computeItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The top of the center slot; for example, a height of 200 with h = 40 and no padding
        // gives 80.
        float centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        // Slots 0 to 6 correspond to currentItem - 3 up to currentItem + 3, so each cached view
        // stays at the same position relative to the center.
        for (int slot = 0, i = currentItem - half; i <= currentItem + half; i++, slot++) {
            if (i < 0 || i >= count || width <= 0) {
                continue;
            }
            View view = viewAdapter.getItem(i, itemsCache[slot], null);
            itemsCache[slot] = view;
            if (view == null) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, h);
            float top = centerTop + (i - currentItem) * h + scrollingOffset;
            // The distance from the center in items, including the scroll offset, which drives
            // both scale and fade.
            float distance = Math.abs(top - centerTop) / h;
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), top);
            if (isNeedScale) {
                // Shrinks by 12% per item of distance, down to 60%; for example, a distance of 2
                // gives 0.76.
                float scale = Math.max(0.6f, 1f - 0.12f * distance);
                float pivotX = scaleGravity == ScaleEnum.Left ? 0 : scaleGravity == ScaleEnum.Right ? width : width / 2f;
                canvas.scale(scale, scale, pivotX, h / 2f);
            }
            // 越远越淡
            canvas.saveLayerAlpha(0, 0, width, h, (int) (255 * Math.max(0.3f, 1f - 0.3f * distance)));
            view.draw(canvas);
            // Restoring to saveCount undoes the translate, the scale and the alpha layer in one
            // step.
            canvas.restoreToCount(saveCount);
        }
        // The two divider lines mark the top and bottom of the center slot; they ignore the scroll
        // offset.
        canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, linePaint);
        canvas.drawLine(getPaddingLeft(), centerTop + h, getWidth() - getPaddingRight(), centerTop + h, linePaint);
    }
}
