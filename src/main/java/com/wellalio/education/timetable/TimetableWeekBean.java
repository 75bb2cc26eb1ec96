/*
 * Holds one day slot: its start timestamp, a yyyyMMdd date string, and the schedules filed under
 * it. The deprecated helpers derive a term range from the schedules' term info as the earliest
 * start and the latest end, both parsed as longs. isInTerm then checks whether the slot's
 * timestamp lies inside that range.
 */
package com.wellalio.education.timetable;

import android.text.TextUtils;

import com.wellalio.education.bean.ScheduleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一周课程表实体
 */
public class TimetableWeekBean {

    private long timestamp;
    private String date;
    private List<ScheduleBean> list = new ArrayList<>();

    @Deprecated
    private long getTermStart() {
        // Zero stands for "none found yet", so a parsed start of 0 is handled the same way.
        long startTime = 0;
        for (ScheduleBean schedule : list) {
            if (schedule == null)
                continue;
            if (schedule.getTermInfo() == null) {
                continue;
            }
            if (TextUtils.isEmpty(schedule.getTermInfo().getStartTime())) {
                continue;
            }
            // Long.parseLong throws NumberFormatException for non-numeric text.
            long temp = Long.parseLong(schedule.getTermInfo().getStartTime());
            if (startTime == 0) {
                startTime = temp;
                continue;
            }
            if (startTime > temp) {
                startTime = temp;
            }
        }
        return startTime;
    }

    @Deprecated
    private long getTermEnd() {
        // Keeps the largest parsed end time and returns 0 when no schedule has one.
        long endTime = 0;
        for (ScheduleBean schedule : list) {
            if (schedule == null)
                continue;
            if (schedule.getTermInfo() == null) {
                continue;
            }
            if (TextUtils.isEmpty(schedule.getTermInfo().getEndTime())) {
                continue;
            }
            long temp = Long.parseLong(schedule.getTermInfo().getEndTime());
            if (endTime == 0) {
                endTime = temp;
                continue;
            }
            if (endTime < temp) {
                endTime = temp;
            }
        }
        return endTime;
    }

    @Deprecated
    public boolean isInTerm() {
        // With no term info both bounds are 0, so only a timestamp of exactly 0 counts as in term.
        return getTimestamp() >= getTermStart() && getTimestamp() <= getTermEnd();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Replaces a null list left by setList(null) with an empty one, so callers can add without a
     * null check.
     */
    public List<ScheduleBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<ScheduleBean> list) {
        this.list = list;
    }
}
