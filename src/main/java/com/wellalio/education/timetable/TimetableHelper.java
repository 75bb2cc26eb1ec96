/*
 * Static Calendar helpers for week boundaries and for comparing timestamps with today. DAY_OF_WEEK
 * − 1 maps Sunday to 0 through Saturday to 6, so weeks begin on Sunday. Calendar.getInstance uses
 * the default time zone and locale.
 */
package com.wellalio.education.timetable;

import com.wellalio.education.uitls.DateUtils;

import java.util.Calendar;

public class TimetableHelper {

    /**
     * 获取当前周第一天（周日）的时间
     *
     * @return
     */
    public static long getCurrentWeekStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Example: a Wednesday gives week = 3, so three calendar days are stepped back to reach
        // Sunday's start.
        calendar.setTimeInMillis(DateUtils.getTimeStart(System.currentTimeMillis()));
        // Subtracting days through Calendar keeps the result correct across month and year
        // boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -week);
        return calendar.getTimeInMillis();
    }

    /**
     * 根据时间戳获取这个时间戳所在周的第一天（周日）
     *
     * @param time
     * @return
     */
    public static long getWeekStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        calendar.setTimeInMillis(DateUtils.getTimeStart(time));
        calendar.add(Calendar.DAY_OF_MONTH, -week);
        return calendar.getTimeInMillis();
    }

    /**
     * 是否有效的时间（比较现在）
     *
     * @param time
     * @return
     */
    public static boolean isValidTime(long time) {
        // True for any time at or after DateUtils.getTimeStart of now, including future days.
        long timeStart = DateUtils.getTimeStart(System.currentTimeMillis());
        return time >= timeStart;
    }

    /**
     * 是否是同一周
     *
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isWeek(long time1, long time2) {
        // Two times in the same Sunday-started week give equal starts.
        return getWeekStartTime(time1) == getWeekStartTime(time2);
    }

    /**
     * 是否是周末
     *
     * @param timestamp
     * @return
     */
    public static boolean isWeekend(String timestamp) {
        Calendar calendar = Calendar.getInstance();
        // The string must parse as a long, or this throws NumberFormatException.
        calendar.setTimeInMillis(Long.parseLong(timestamp));
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week == 0 || week == 6;
    }

}
