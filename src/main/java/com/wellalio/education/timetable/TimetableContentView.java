/*
 * Lays out a week as seven equal-width TimetableContentLineView columns side by side. setData
 * rebuilds every column, giving each its start hour, listener, a background for today, past,
 * weekend or term state, and its day's schedules. The listener and view mode are read when setData
 * runs, so set them first; init calls setData(null, null) so seven empty columns exist before any
 * data.
 */
package com.wellalio.education.timetable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.TimetableTermBean;
import com.wellalio.education.uitls.DateUtils;

import java.util.List;

class TimetableContentView extends LinearLayout {

    private TimetableListener listener;
    private TimetableView.VIEW_MODEL view_model = TimetableView.VIEW_MODEL.FULL;

    private List<TimetableTermBean> terms;

    public TimetableContentView(Context context) {
        this(context, null);
    }

    public TimetableContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimetableContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor(TimetableConfig.bg_content_color));

        setData(null, null);
    }

    /**
     * 设置数据
     *
     * @param beans
     * @param terms
     */
    public void setData(List<TimetableWeekBean> beans, List<TimetableTermBean> terms) {
        this.terms = terms;
        removeAllViews();

        // One params object is shared by all seven columns; weight 1 with zero width splits the
        // row evenly.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;

        int startTime = getStartTime(beans);//开始小时段
        for (int i = 0; i < 7; i++) {
            TimetableContentLineView lineView = new TimetableContentLineView(getContext());
            lineView.setLayoutParams(params);

            lineView.setStartHour(startTime);
            lineView.setOnTimetableListener(listener);

            // Missing days get empty columns, and entries past seven are never shown.
            if (beans != null && i < beans.size()) {
                final TimetableWeekBean bean = beans.get(i);
                // Today gets the current color. Earlier days get the invalid color inside a term
                // and #c9cfd6 outside. Later days get the weekend color on Saturday or Sunday
                // whatever the term, transparent for weekdays in a term, and #c9cfd6 otherwise.
                // With no terms, every earlier day and later weekday gets #c9cfd6.
                if (DateUtils.isToday(String.valueOf(bean.getTimestamp()))) {//现在的天
                    lineView.setBackgroundColor(Color.parseColor(TimetableConfig.bg_content_color_current));
                } else if (!TimetableHelper.isValidTime(bean.getTimestamp())) {//过去的天
                    if (isInTerm(bean.getTimestamp())) {
                        lineView.setBackgroundColor(Color.parseColor(TimetableConfig.bg_content_color_invalid));
                    } else {
                        lineView.setBackgroundColor(Color.parseColor("#c9cfd6"));
                    }
                } else {
                    //普通的天
                    if (TimetableHelper.isWeekend(String.valueOf(bean.getTimestamp()))) {//周末
                        lineView.setBackgroundColor(Color.parseColor(TimetableConfig.bg_content_color_weekend));
                    } else {//不是周末
                        if (isInTerm(bean.getTimestamp())) {//学期之内
                            lineView.setBackgroundColor(Color.parseColor("#00000000"));
                        } else {//学期之外
                            lineView.setBackgroundColor(Color.parseColor("#c9cfd6"));
                        }
                    }
                }
                lineView.setData(bean);
                lineView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The outer field is read at tap time, so a listener set later still gets
                        // blank-day taps, unlike the one handed to the column.
                        if (TimetableContentView.this.listener != null)
                            TimetableContentView.this.listener.onBlankScheduleClick(bean.getTimestamp());
                    }
                });
            } else {
                lineView.setData(null);
            }

            addView(lineView);
        }

    }

    /**
     * Bounds are inclusive and null entries are skipped; no terms means never in term.
     */
    private boolean isInTerm(long timestamp) {
        if (terms == null || terms.isEmpty()) return false;
        for (final TimetableTermBean bean : terms) {
            if (bean == null) continue;
            if (timestamp >= bean.getStartTime() && timestamp <= bean.getEndTime())
                return true;
        }

        return false;
    }

    /**
     * 获取开始时间
     *
     * @param beans
     * @return
     */
    private int getStartTime(List<TimetableWeekBean> beans) {
        // FULL mode or no weeks uses the configured 6; otherwise the result is the earliest start
        // hour of any schedule, e.g. 8 when the first course begins at 8:15.
        if (beans == null || beans.isEmpty() || view_model == TimetableView.VIEW_MODEL.FULL)
            return TimetableConfig.start_hour;

        int startTime = 999;
        for (final TimetableWeekBean weekBean : beans) {
            if (weekBean == null) continue;
            if (weekBean.getList() == null) continue;

            for (final ScheduleBean scheduleBean : weekBean.getList()) {
                if (scheduleBean == null) continue;
                int _min = Integer.parseInt(DateUtils.getRuleTime(scheduleBean.getStartTime(), "HH"));
                if (_min < startTime)
                    startTime = _min;
            }

        }
        // 999 survives only when no schedule was found, which falls back to the configured start
        // hour.
        return (startTime <= TimetableConfig.end_hour) ? startTime : TimetableConfig.start_hour;
    }

    public void setOnTimetableListener(TimetableListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next setData.
     */
    public void setViewModel(TimetableView.VIEW_MODEL view_model) {
        this.view_model = view_model;
    }
}
