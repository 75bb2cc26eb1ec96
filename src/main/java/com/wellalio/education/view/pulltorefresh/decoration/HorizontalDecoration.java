/*
 * Reserves space pixels to the left of every item except adapter position 0, which gives gaps
 * between items of a horizontal list and none before the first item.
 */
package com.wellalio.education.view.pulltorefresh.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的条目间距：条目之间留 space 像素（第一个条目左侧不留）。
 */
public class HorizontalDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position (-1) also receives the gap.
        outRect.set(position == 0 ? 0 : space, 0, 0, 0);
    }
}
