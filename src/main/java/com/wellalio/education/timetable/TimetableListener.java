/*
 * Callbacks for taps on a course block or on a day column's empty area.
 */
package com.wellalio.education.timetable;

import com.wellalio.education.bean.ScheduleBean;

public interface TimetableListener {

    void onScheduleClick(ScheduleBean scheduleBean);

    void onBlankScheduleClick(long timestamp);
}
