/*
 * Pages horizontally through weeks, one TimetableBean per week, covering about 360 days on each
 * side of the selected time. A PagerSnapHelper subclass keeps currentWeek in step with the page it
 * snaps to and reports that week's start timestamp to the change listener. Flings report through
 * findTargetSnapPosition and slow drags report through findSnapView. setList empties every week's
 * schedules, then files the given schedules by week with TimetableHelper.isWeek and hands term
 * data to the adapter. setCurrentWeek jumps to the page that holds a given timestamp.
 */
package com.wellalio.education.timetable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.TimetableBean;
import com.wellalio.education.bean.TimetableTermBean;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表ViewPager
 */
public class TimetableViewPager extends MyRecyclerView {
    /**
     * Week pages, built in createList and shared with the adapter by reference, so any change here
     * must be followed by an adapter notify.
     */
    private List<TimetableBean> list = new ArrayList<>();
    private TimetableAdapter adapter;
    //一天
    private final long offsetDayTime = 24 * 60 * 60 * 1000;
    //一周
    private final long offsetWeek = offsetDayTime * 7;
    //向前向后偏移周 360天
    private final long offsetMonth = 360;
    //选中的时间戳
    private long selectTime = System.currentTimeMillis();
    //当前页
    private int currentWeek = 0;
    /**
     * Receives the start timestamp of each newly reached week.
     */
    private TimetableWeekChangeListener changeListener;

    public TimetableViewPager(Context context) {
        this(context, null);
    }

    public TimetableViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimetableViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setHorizontal();
        adapter = new TimetableAdapter(list);
        setAdapter(adapter);
        PagerSnapHelper snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // Runs on fling release with the page the fling will land on; setting currentWeek
                // here stops the later findSnapView pass from reporting the same page again.
                int snap = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (changeListener != null && snap >= 0 && snap < list.size()) {
                    changeListener.onWeekChange(list.get(snap).getTimestamp());
                }
                currentWeek = snap;
                return snap;
            }

            // A slow drag snaps without a fling: the page comes from here once the scroll stops.
            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View view = super.findSnapView(layoutManager);
                int snap = view == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(view);
                // Only a change of page is reported, because this is also called after a fling
                // that has already reported.
                if (snap >= 0 && snap < list.size() && snap != currentWeek) {
                    if (changeListener != null) changeListener.onWeekChange(list.get(snap).getTimestamp());
                    currentWeek = snap;
                }
                return view;
            }
        };
        snapHelper.attachToRecyclerView(this);
        // Must run after setAdapter, because createList notifies the adapter.
        createList();
    }

    private void createList() {
        list.clear();
        //从这天起始时间
        long startTime = TimetableHelper.getWeekStartTime(selectTime - offsetMonth * offsetDayTime);
        int startWeek = 0;
        int position = 0;
        // 360 * 2 = 720 days stepped by 7 gives i = 0, 7, …, 714, which is 103 week pages.
        for (int i = 0; i <= offsetMonth * 2; i += 7) {
            TimetableBean b = new TimetableBean();
            b.setTimestamp(startTime);
            // Marks the page that holds selectTime so the list opens on it.
            if (TimetableHelper.isWeek(startTime, selectTime)) {
                startWeek = position;
            }
            list.add(b);
            // Steps to midday of the next Sunday and back to its start, so a clock change in the
            // week cannot move the page's timestamp into the week before.
            startTime = TimetableHelper.getWeekStartTime(startTime + offsetWeek + offsetDayTime / 2);
            position++;
        }
        adapter.notifyDataSetChanged();
        // Seeds currentWeek so that later snap checks compare against the opening page.
        currentWeek = startWeek;
        scrollToPositionWithOffset(startWeek);
    }

    /**
     * 设置课程
     *
     * @param list 课程
     */
    public void setList(List<ScheduleBean> list, List<TimetableTermBean> termBeans) {
        // Clearing first means each call replaces the schedules rather than adding to them.
        for (TimetableBean b : this.list) {
            if (b == null)
                continue;
            if (b.getList() == null) {
                continue;
            }
            b.getList().clear();
        }
        // Schedules that fall outside the span of pages find no bean and are dropped.
        for (ScheduleBean schedule : list) {
            if (schedule == null)
                continue;
            TimetableBean w = getTimetableBean(schedule.getStartTime());
            if (w == null)
                continue;
            w.getList().add(schedule);
        }
        adapter.notifyTimetable(termBeans);
    }

    /**
     * Returns the first page whose week contains the timestamp, or null if none does.
     */
    private TimetableBean getTimetableBean(long timestamp) {
        if (list == null)
            return null;
        for (TimetableBean w : list) {
            if (w == null)
                continue;

            if (TimetableHelper.isWeek(timestamp, w.getTimestamp())) {
                return w;
            }
        }
        return null;
    }

    /**
     * 设置滚动到指定周
     *
     * @param timestamp 重置定位的时间判断处于那个时间位置 , 默认当前周
     */
    public boolean setCurrentWeek(long timestamp) {
        if (list == null)
            return false;
        // Stays -1 when no page covers the timestamp; then a toast is shown and false is returned
        // without scrolling.
        int week = -1;
        for (int i = 0; i < list.size(); i++) {
            TimetableBean b = list.get(i);
            if (b == null)
                continue;
            if (TimetableHelper.isWeek(b.getTimestamp(), timestamp)) {
                week = i;
                break;
            }
        }
        if (week < 0 || week >= list.size()) {
            ToastUtil.show("不支持切换到当前时间");
            return false;
        }
        // Updated directly so getCurrentTimestamp reflects the jump at once; this method does not
        // call the change listener.
        currentWeek = week;
        scrollToPositionWithOffset(week);
        return true;
    }

    /**
     * 获取当前页
     * @return 当前页
     */
    public long getCurrentWeek() {
        // Returns the page index widened to long, not a timestamp, or 0 when the index lies past
        // the end of the list.
        if (currentWeek >= list.size()) {
            return 0;
        }
        return currentWeek;
    }

    /**
     * 获取当前时间戳
     * @return 当前时间戳
     */
    public long getCurrentTimestamp() {
        // Returns 0 instead of throwing when the index is out of range.
        if (currentWeek < 0 || currentWeek >= list.size()) {
            return 0;
        }
        return list.get(currentWeek).getTimestamp();
    }

    public void setOnTimetableListener(TimetableListener listener) {
        if (adapter == null)
            return;
        adapter.setOnTimetableListener(listener);
    }

    public void setViewModel(TimetableView.VIEW_MODEL viewModel) {
        if (adapter == null)
            return;
        adapter.setViewModel(viewModel);
    }

    public void setOnTimetableWeekChangeListener(TimetableWeekChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
