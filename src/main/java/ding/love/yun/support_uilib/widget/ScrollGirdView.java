/*
 * A GridView that asks to be as tall as all its rows, so that inside a scrolling parent it shows
 * in full instead of scrolling on its own.
 */
package ding.love.yun.support_uilib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可嵌套的GridView
 */
public class ScrollGirdView extends GridView {

    public ScrollGirdView(Context context) {
        super(context);
    }

    public ScrollGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollGirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 与 ScrollListView 相同：按全部行的高度测量，放在 ScrollView 里时完整显示
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by two leaves a size that fits in a MeasureSpec, whose top two bits hold the
        // mode; AT_MOST lets the grid take up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
