/*
 * A vertical list of CourseTeacherSettingChild rows. addItem appends a row for a bean and relays
 * that row's remove click to the given listener, passing the same bean. removeItem later finds the
 * row by that bean, so adding, the click and the removal are all keyed on the bean object.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.wellalio.education.bean.TeacherListBean;

/**
 * 课时费设置列表：每位老师一行 {@link CourseTeacherSettingChild}，竖排。
 */
public class CourseTeacherSettingGroup extends LinearLayout {

    /**
     * 某行的"删除"被点击
     */
    public interface OnRemoveClickListener {
        void onRemoveClick(TeacherListBean bean);
    }

    public CourseTeacherSettingGroup(Context context) {
        this(context, null);
    }

    public CourseTeacherSettingGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseTeacherSettingGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * 在末尾加一行老师；点"删除"时回调 listener（由调用方决定是否 removeItem）
     */
    public void addItem(final TeacherListBean bean, final OnRemoveClickListener listener) {
        CourseTeacherSettingChild child = new CourseTeacherSettingChild(getContext());
        child.setBean(bean);
        child.setOnRemoveClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The bean captured when the row was added is passed, not the row, so the
                    // caller identifies the row by that object.
                    listener.onRemoveClick(bean);
                }
            }
        });
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 去掉 bean 所在的那一行
     */
    public void removeItem(TeacherListBean bean) {
        // Compares references with ==, not equals. If the same bean was added twice only the first
        // row is removed, and an unknown bean changes nothing.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CourseTeacherSettingChild && ((CourseTeacherSettingChild) child).getBean() == bean) {
                removeViewAt(i);
                return;
            }
        }
    }
}
