/*
 * A LinePagerIndicatorView subclass whose constructor only switches on bold text for the selected
 * tab; all other tab behaviour is inherited.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.util.AttributeSet;

import ding.love.yun.support_uilib.widget.LinePagerIndicatorView;

/**
 * 可横向滑动的 ViewPager 标签栏：setViewPager 绑定，页数变化后 notifyDataSetChanged。
 * 与 {@link LinePagerIndicatorView} 相同，选中标签加粗。
 */
public class PagerSlidingTabStrip extends LinePagerIndicatorView {

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two shorter constructors chain here, so bold selection applies however the view is
        // created.
        setBoldSelected(true);
    }
}
