/*
 * A horizontal row that rebuilds one CourseTeacherView per teacher each time setData is called,
 * with the views spaced 10 dp apart.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.wellalio.education.bean.TeacherListBean;

import java.util.List;

/**
 * 班级的任课老师：每位老师一个 {@link CourseTeacherView}（头像加名字），横排。
 */
public class ClassesTeacherView extends LinearLayout {

    public ClassesTeacherView(Context context) {
        this(context, null);
    }

    public ClassesTeacherView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassesTeacherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * 换成这些老师；null 或空列表时清空
     */
    public void setData(List<TeacherListBean> teachers) {
        // Removing first makes each call a full replacement rather than an append.
        removeAllViews();
        if (teachers == null) {
            return;
        }
        int gap = (int) (10 * getResources().getDisplayMetrics().density);
        for (TeacherListBean teacher : teachers) {
            // Null entries are skipped without leaving a gap.
            if (teacher == null) {
                continue;
            }
            CourseTeacherView view = new CourseTeacherView(getContext());
            view.setData(teacher);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Based on the views actually added, so the first shown teacher gets no left margin
            // even when null entries come before it.
            if (getChildCount() > 0) {
                params.leftMargin = gap;
            }
            addView(view, params);
        }
    }
}
