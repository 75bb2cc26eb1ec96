/*
 * A horizontal header row of seven equal-width day cells with thin vertical dividers between them.
 * setData removes and rebuilds all seven cells on each call, filling them in order from the day
 * list. Cells are left blank where the list is null or shorter than seven.
 */
package com.wellalio.education.timetable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.uitls.ScreenUtil;

import java.util.List;

/**
 * 课程表头部星期
 */
class TimetableWeekView extends LinearLayout {

    public TimetableWeekView(Context context) {
        this(context, null);
    }

    public TimetableWeekView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimetableWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        //设置分割线
        setDividerPadding(ScreenUtil.getPxByDp(16));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#E7E7F0"));
        // The 1dp width sets the thickness of the divider between cells.
        gradientDrawable.setSize(ScreenUtil.getPxByDp(1), ScreenUtil.getPxByDp(20));
        setDividerDrawable(gradientDrawable);
        // Fills the row with seven empty cells before any data arrives.
        setData(null);
        setBackgroundResource(R.drawable.line_top_bottom_white);
    }

    public void setData(List<TimetableWeekBean> list) {
        removeAllViews();
        // One shared params object with zero width and weight 1 splits the row's width evenly
        // across the seven cells.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        for (int i = 0; i < 7; i++) {
            TimetableWeekTextView textView = new TimetableWeekTextView(getContext());
            if (list == null || i >= list.size()) {
                textView.setData(null, 0);
            } else {
                // The timestamp is passed as a string, and the size of that day's schedule list
                // becomes the count shown in the cell.
                textView.setData(String.valueOf(list.get(i).getTimestamp()), list.get(i).getList() == null ? 0 : list.get(i).getList().size());
            }
            textView.setLayoutParams(params);
            addView(textView);
        }
    }
}
