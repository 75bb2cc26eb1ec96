/*
 * A MyRecyclerView that measures itself tall enough to show every item, so it can sit inside a
 * scrolling parent.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellalio.education.view.pulltorefresh.MyRecyclerView;

public class ScrollMyRecyclerView extends MyRecyclerView {
    public ScrollMyRecyclerView(Context context) {
        super(context);
    }

    public ScrollMyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with a huge size lets the list grow to its full content height. The shift keeps
        // the size within the bits MeasureSpec reserves for it.
        heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
