/*
 * A SwipeRefreshLayout whose spinner is tinted with one color and which can start a refresh from
 * code. Overriding setOnRefreshListener keeps its own copy of the listener. autoRefresh can then
 * show the spinner and call that listener itself, which produces the same result as a user pull.
 */
package com.wellalio.education.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新，可由代码直接发起一次刷新
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The same listener that was handed to the superclass. It is null until set; in that case
     * autoRefresh only shows the spinner.
     */
    private OnRefreshListener listener;

    public MySwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(Color.parseColor("#003DFF"));
    }

    @Override
    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * 显示刷新圈并立即调用 onRefresh（与用户下拉的效果相同）
     */
    public void autoRefresh() {
        // setRefreshing(true) by itself does not call onRefresh in SwipeRefreshLayout, so the
        // listener is called explicitly. The caller still has to call setRefreshing(false) to hide
        // the spinner.
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 是否允许用户下拉刷新；autoRefresh 不受影响
     */
    public void setIsEnabled(boolean enabled) {
        // Disabling the view stops the pull gesture only; autoRefresh still works.
        setEnabled(enabled);
    }
}
