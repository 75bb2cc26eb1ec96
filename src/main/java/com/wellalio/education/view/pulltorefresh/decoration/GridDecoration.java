/*
 * Sets item offsets for a grid so that neighboring columns and rows are separated by space pixels
 * and the outer edges get none. The column comes from position % spanCount, which assumes every
 * item occupies one span. The left and right offsets are computed so that every column loses the
 * same total width.
 */
package com.wellalio.education.view.pulltorefresh.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：列与列、行与行之间留 space 像素，四周不留；各列宽度保持相等。
 */
public class GridDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GridDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Non-grid layout managers are treated as one column, which yields only top gaps between
        // rows.
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        }
        // A view that is being removed has no adapter position (-1). It gets zero offsets, which
        // also avoids a negative modulo below.
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        // 每列分到的左右间距之和相同，列宽才一致
        int left = column * space / spanCount;
        int right = space - (column + 1) * space / spanCount;
        // The first spanCount positions form the first row and get no top gap.
        int top = position >= spanCount ? space : 0;
        outRect.set(left, top, right, 0);
    }
}
