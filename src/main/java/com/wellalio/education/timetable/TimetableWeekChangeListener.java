/*
 * Receives the start timestamp of the week a pager has moved to.
 */
package com.wellalio.education.timetable;

/**
 * 周切换监听
 */
public interface TimetableWeekChangeListener {

    void onWeekChange(long timestamp);
}
