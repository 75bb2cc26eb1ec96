/*
 * The one Calendar factory here: the current time in the default zone and locale, with Monday as
 * the first day of the week.
 */
package com.wellalio.education.uitls;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * 当前时间的日历，一周从周一开始（课表按周一到周日排列），
     * 所以周日的 WEEK_OF_YEAR 与它前面的周一相同。
     */
    public static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        return calendar;
    }
}
