/*
 * A plain ScrollView subclass whose constructors only forward to ScrollView, so it behaves like an
 * ordinary ScrollView.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 课表与作业编辑页的竖向滚动容器
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
