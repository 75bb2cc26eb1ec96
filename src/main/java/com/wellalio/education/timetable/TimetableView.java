/*
 * Builds a vertical timetable view with a header row of weekday labels above a scroll area
 * inflated from a layout. setData builds seven day slots for the week containing a timestamp. It
 * files each schedule under the slot that DateUtils.isToday matches to the schedule's start time.
 * It then passes the same slots to both the header and the content, and scrolls back to the top.
 * The view model and listener are pushed to the content view only inside setData, so setViewModel
 * and setOnTimetableListener take effect only at the next setData call.
 */
package com.wellalio.education.timetable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.TimetableTermBean;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 课程表控件
 */
public class TimetableView extends LinearLayout {
    /**
     * The seven day slots shared by the header and the content; cleared and refilled in place on
     * each setData call.
     */
    private List<TimetableWeekBean> list = new ArrayList<>();
    private TimetableWeekView weekView;
    private ObservableScrollView scrollView;
    private TimetableContentView contentView;
    private TimetableListener listener;
    /**
     * Defaults to FULL and is copied into the content view only when setData runs.
     */
    private VIEW_MODEL view_model = VIEW_MODEL.FULL;

    public TimetableView(@NonNull Context context) {
        this(context, null);
    }

    public TimetableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimetableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        addHeader();
        addContent();
    }

    /**
     * 添加头部
     */
    private void addHeader() {
        weekView = new TimetableWeekView(getContext());
        weekView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(weekView);
    }

    /**
     * 添加内容
     */
    @SuppressLint("InflateParams")
    private void addContent() {
        // Inflated with a null parent, so its layout params are set by hand before it is added.
        scrollView = (ObservableScrollView) LayoutInflater.from(getContext()).inflate(R.layout.view_timetable_scroll, null);
        scrollView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView);
        // The content view is part of the inflated scroll layout, so it is looked up there rather
        // than created.
        contentView = scrollView.findViewById(R.id.view_timetable_content);

        // Draws an empty grid until real data arrives.
        contentView.setData(null, null);
    }

    /**
     * 设置课程box
     *
     * @param timestamp 所在周的任意时间，为0时取当前时间
     * @param list      指定周的课程box
     */
    public void setData(List<ScheduleBean> list, long timestamp, List<TimetableTermBean> termBeans) {
        // Returns without any change if construction left one of the child views unset.
        if (contentView == null || weekView == null || scrollView == null)
            return;
        // A timestamp of zero means the current week.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        this.list.clear();
        // Seven consecutive days from the week start; calendar day steps follow local clock changes.
        long startTime = TimetableHelper.getWeekStartTime(timestamp);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            TimetableWeekBean bean = new TimetableWeekBean();
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            long timestamp_ = calendar.getTimeInMillis();
            bean.setDate(DateUtils.getRuleTime(timestamp_, "yyyyMMdd"));
            bean.setTimestamp(timestamp_);
            this.list.add(bean);
        }
        // Null schedules and schedules whose start matches none of the seven days are dropped
        // without notice.
        if (list != null && !list.isEmpty()) {
            for (ScheduleBean b : list) {
                if (b == null)
                    continue;
                // Matching uses DateUtils.isToday against each slot's timestamp, and the first
                // slot that matches wins.
                TimetableWeekBean w = getWeekBean(b.getStartTime());
                if (w == null)
                    continue;
                w.getList().add(b);
            }
        }
        contentView.setViewModel(view_model);
        contentView.setOnTimetableListener(listener);
        weekView.setData(this.list);
        contentView.setData(this.list, termBeans);
        // Resets the scroll to the top for each new data set.
        scrollView.setScrollY(ScreenUtil.getPxByDp(0));
    }

    /**
     * Linear search over the seven slots; returns null when none match.
     */
    private TimetableWeekBean getWeekBean(long timestamp) {
        if (list == null)
            return null;
        for (TimetableWeekBean w : list) {
            if (w == null)
                continue;
            if (DateUtils.isToday(timestamp, w.getTimestamp())) {
                return w;
            }
        }
        return null;
    }

    public void setOnTimetableListener(TimetableListener listener) {
        this.listener = listener;
    }

    /**
     * Stored only; it reaches the content view at the next setData.
     */
    public void setViewModel(VIEW_MODEL view_model) {
        this.view_model = view_model;
    }

    /**
     * Display modes handed through to the content view.
     */
    public enum VIEW_MODEL {
        FULL, SIMPLITY
    }
}
