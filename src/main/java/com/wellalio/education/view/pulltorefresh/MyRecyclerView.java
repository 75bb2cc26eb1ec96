/*
 * A RecyclerView with one-call helpers that install a layout manager (vertical list, horizontal
 * list or grid), add a solid-color divider, or scroll an item to the top. LineDecoration both
 * reserves the divider's space below each item and paints it there. It skips the adapter's last
 * item in both places, so the reserved gap and the painted line agree. Each
 * addVerticalItemDecoration call adds another decoration, so two calls stack two dividers' worth
 * of space under every item.
 */
package com.wellalio.education.view.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView，用一句话设好布局方式与分割线
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 竖直列表
     */
    public void setVertical() {
        // Each set* helper replaces whatever layout manager was installed before. reverseLayout is
        // false, so position 0 is at the top.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 横向列表
     */
    public void setHorizontal() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * spanCount 列的网格
     */
    public void setGridLayout(int spanCount) {
        // spanCount goes straight to GridLayoutManager, which throws IllegalArgumentException for
        // values below 1.
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /**
     * 条目之间 1 像素的浅灰分割线
     */
    public void addVerticalItemDecoration() {
        // The color and the height of 1 are raw pixels, not dp.
        addVerticalItemDecoration(Color.parseColor("#EEEEEE"), 1);
    }

    /**
     * 条目下方 height 像素、颜色为 color 的分割线（最后一条下方不画）
     */
    public void addVerticalItemDecoration(int color, int height) {
        addItemDecoration(new LineDecoration(color, height));
    }

    /**
     * 把 position 的条目滚动到列表顶端（不是只滚到可见为止）
     */
    public void scrollToPositionWithOffset(int position) {
        LayoutManager manager = getLayoutManager();
        // LinearLayoutManager, and GridLayoutManager as its subclass, can align the item to the
        // top with offset 0. Other managers fall back to scrollToPosition, which only scrolls
        // until the item is visible.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    /**
     * One paint and one height are shared by all rows. getItemOffsets and onDraw must use the same
     * isLast test, or lines would be drawn where no gap was reserved.
     */
    private static class LineDecoration extends ItemDecoration {
        private final Paint paint = new Paint();
        private final int height;

        LineDecoration(int color, int height) {
            this.height = height;
            paint.setColor(color);
        }

        private boolean isLast(View view, RecyclerView parent) {
            Adapter adapter = parent.getAdapter();
            // Without an adapter, no row counts as last, so every row gets a divider.
            return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            // Only a bottom offset is set. For example, with 3 items and a height of 1, the first
            // two rows get 1 px below them and the third gets 0.
            outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (isLast(child, parent)) {
                    continue;
                }
                // Adding translationY makes the line follow rows that are animating. The line
                // fills the gap reserved by getItemOffsets directly below the child, and
                // ItemDecoration.onDraw paints beneath the rows.
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(child.getLeft(), top, child.getRight(), top + height, paint);
            }
        }
    }
}
