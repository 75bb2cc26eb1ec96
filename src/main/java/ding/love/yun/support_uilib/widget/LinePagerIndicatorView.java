/*
 * Draws a tab strip for a ViewPager. setViewPager registers a page listener and builds one
 * TextView per adapter page inside a horizontal LinearLayout that this scroll view wraps. Page
 * scrolling feeds scrollPosition and scrollOffset, which scroll the strip toward the current tab
 * and tell onDraw where to put the underline between a tab and the next. Page selection sets
 * selectedPosition, which updateTabStyles turns into colour and weight. Tabs are built only in
 * notifyDataSetChanged, so it must run again whenever the adapter's pages or titles change.
 */
package ding.love.yun.support_uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的标签栏：每页一个 TextView 标签（文字取 getPageTitle），点击切页，
 * 选中页的标签变色（可加粗），下方一条横线随翻页滑动。标签少时平分宽度，多时可横向滚动。
 */
public class LinePagerIndicatorView extends HorizontalScrollView {

    /**
     * The selected colour serves both the selected tab's text and the underline, which the
     * constructor gives this colour.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#003DFF");
    private static final int COLOR_NORMAL = Color.parseColor("#505968");

    private final LinearLayout tabsContainer;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;
    private final int tabPadding;
    private ViewPager pager;
    private boolean boldSelected;
    /** 线条所在页与向下一页滑过的比例 */
    private int scrollPosition;
    private float scrollOffset;
    /**
     * Follows onPageSelected, not the scroll: during a swipe the underline can sit between tabs
     * while the colours still mark the last selected page.
     */
    private int selectedPosition;

    /**
     * Kept as a field so that setViewPager can detach this same listener from an earlier pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset runs from 0 toward 1 as the next page slides in; both values are kept
            // for onDraw, and invalidate redraws the underline on every scroll step.
            scrollPosition = position;
            scrollOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }
    };

    public LinePagerIndicatorView(Context context) {
        this(context, null);
    }

    public LinePagerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePagerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the tab container to at least the visible width, so few tabs
        // share the spare width through their weights; many tabs make the container wider than the
        // view, and it scrolls.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // The underline is painted in onDraw, so this view's drawing must not be skipped.
        setWillNotDraw(false);
        lineHeight = dp(2);
        tabPadding = dp(12);
        linePaint.setColor(COLOR_SELECTED);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定 ViewPager（需已设置 adapter）并按它的页建立标签
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager keeps its scrolls from moving this strip after a
        // rebind.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // The pager must not be null here, and its adapter is read at once to build the tabs.
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * 页数或标题变化后重建标签
     */
    public void notifyDataSetChanged() {
        // Every tab is rebuilt from scratch; with no pager or no adapter the count is 0 and the
        // strip stays empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pager field at click time, so after a rebind a tap goes to the
                    // current pager.
                    pager.setCurrentItem(position);
                }
            });
            // WRAP_CONTENT with weight 1 gives each tab its text width plus padding, and any spare
            // width from fill viewport is split equally among the tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // The underline and the selection go back to the pager's current page with no offset,
        // because the old scroll state belonged to the removed tabs.
        selectedPosition = pager == null ? 0 : pager.getCurrentItem();
        scrollPosition = selectedPosition;
        scrollOffset = 0;
        updateTabStyles();
        invalidate();
    }

    /**
     * 选中的标签是否加粗
     */
    public void setBoldSelected(boolean boldSelected) {
        this.boldSelected = boldSelected;
        updateTabStyles();
    }

    /**
     * 放标签的容器，第 i 个子 View 是第 i 页的 TextView
     */
    public ViewGroup getTabsContainer() {
        return tabsContainer;
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            // A tab is bold only when it is selected and boldSelected is set; every other tab is
            // reset to normal, so the last selection loses its weight.
            tab.setTypeface(Typeface.DEFAULT, selected && boldSelected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private void scrollToTab(int position, float offset) {
        // getChildAt gives null for a position past the tabs, for example before they are built,
        // and nothing scrolls then.
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // 让当前标签尽量居中
        int target = (int) (tab.getLeft() + offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // Math.max keeps the first tabs from asking for a negative scroll.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is already shifted by the scroll, so the tab bounds inside the container can
        // be used as they are.
        View tab = tabsContainer.getChildAt(scrollPosition);
        if (tab == null) {
            return;
        }
        // The underline covers the tab's text area, inset by the same padding the tabs use.
        float left = tab.getLeft() + tabPadding;
        float right = tab.getRight() - tabPadding;
        View next = tabsContainer.getChildAt(scrollPosition + 1);
        if (scrollOffset > 0f && next != null) {
            // Example: tab 0..200, next tab 200..300, padding 12, offset 0.5 gives left 12 + 0.5 ×
            // (212 - 12) = 112 and right 188 + 0.5 × (288 - 188) = 238, so the width eases from
            // this tab's toward the next one's.
            left += scrollOffset * (next.getLeft() + tabPadding - left);
            right += scrollOffset * (next.getRight() - tabPadding - right);
        }
        // Drawn along the bottom lineHeight pixels of this view.
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
    }

    private int dp(float value) {
        // The cast truncates: 2 dp at density 1.5 gives 3, and 12 dp at 1.33 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
