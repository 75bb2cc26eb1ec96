/*
 * Reserves space pixels of empty area above each item of a vertical list, optionally leaving out
 * the first item. Only the top offset is set and nothing is drawn, so the list background shows
 * through the gap.
 */
package com.wellalio.education.view.pulltorefresh.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖直列表的条目间距：每个条目上方留 space 像素（透明）。
 */
public class VerticalDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean spaceAboveFirst;

    public VerticalDecoration(int space) {
        // The default keeps the gap above the first item as well.
        this(space, true);
    }

    /**
     * @param spaceAboveFirst false 时第一个条目上方不留间距，只在条目之间留
     */
    public VerticalDecoration(int space, boolean spaceAboveFirst) {
        this.space = space;
        this.spaceAboveFirst = spaceAboveFirst;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // For example, with space 10 and spaceAboveFirst false, position 0 gets 0 and every other
        // item gets 10; with true, every item gets 10.
        outRect.set(0, (position == 0 && !spaceAboveFirst) ? 0 : space, 0, 0);
    }
}
