/*
 * Converts between calendar dates and year-week labels, and formats the first and last day of a
 * given week. Start dates come from getCalendarFormYear with WEEK_OF_YEAR set, and end dates are
 * six days later. The getters that read a date handle late-December days that Calendar already
 * counts as week 1 of the next year by reading the year or month seven days later.
 */
package com.wellalio.education.uitls;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class WeekUtils {

    /**
     * 获取指定年的当前时间
     */
    public static Calendar getCalendarFormYear(int year) {
        Calendar calendar = Calendar.getInstance();
        // The day of week is fixed to Monday. Callers then set WEEK_OF_YEAR, and Calendar resolves
        // the date from YEAR, WEEK_OF_YEAR and DAY_OF_WEEK, which gives that week's Monday at the
        // current time of day.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    /**
     * @return 周数
     */
    public static int getWeekFromCalendar(Calendar calendar) {
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        // MONTH is zero-based, so 11 is December. A December date that falls in week 1 belongs to
        // the first week of the next year.
        if (month >= 11 && week <= 1) {
            week = 1;
        }
        return week;
    }

    //根据日期获取周期的月份
    public static int getWeekMonthFromCalendar(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (month >= 11 && week <= 1) {
            Calendar calendar3 = CalendarUtils.getCalendar();
            calendar3.setTime(calendar.getTime());
            // Seven days later lands in January, so a 30 December in week 1 gives 6 January and
            // month 0.
            calendar3.add(Calendar.DATE, 7);
            month = calendar3.get(Calendar.MONTH);
        }
        return month;
    }

    //根据日期获取周期的年份
    public static int getWeekYearFromCalendar(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (month >= 11 && week <= 1) {
            Calendar calendar3 = CalendarUtils.getCalendar();
            calendar3.setTime(calendar.getTime());
            calendar3.add(Calendar.DATE, 7);
            year = calendar3.get(Calendar.YEAR);
        }
        return year;
    }

    /**
     * 获取年和当前周数
     */
    public static String getYearAndWeekFromCalendar(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int weekNo = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (month >= 11 && weekNo <= 1) {
            weekNo = 1;
            Calendar calendar3 = CalendarUtils.getCalendar();
            calendar3.setTime(calendar.getTime());
            calendar3.add(Calendar.DATE, 7);
            year = calendar3.get(Calendar.YEAR);
        }
        // The week is zero-padded, so week 5 gives "<year>-05", while the NoZero variant below
        // gives "<year>-5".
        return year + "-" + formateTimeNumber(weekNo);
    }

    public static String formateTimeNumber(int number) {
        // Pads single digits with a leading zero, so 5 gives "05" and 12 stays "12".
        return number >= 10 ? String.valueOf(number) : String.format("0%d", number);
    }

    public static String formateTimeNumberNoZero(int number) {
        return String.valueOf(number);
    }

    public static String getYearAndWeekFromCalendarNoZero(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int weekNo = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (month >= 11 && weekNo <= 1) {
            weekNo = 1;
            Calendar calendar3 = CalendarUtils.getCalendar();
            calendar3.setTime(calendar.getTime());
            calendar3.add(Calendar.DATE, 7);
            year = calendar3.get(Calendar.YEAR);
        }
        return year + "-" + formateTimeNumberNoZero(weekNo);
    }

    /**
     * 获取具体某年的第几周的开始日期 带.的
     */
    public static String getStartDayOfWeekNoNoYear(int year, int week) {
        Calendar frist = WeekUtils.getCalendarFormYear(year);
        frist.set(Calendar.WEEK_OF_YEAR, week);
        // MONTH is zero-based, hence the +1. The output is "MM.dd" without the year, such as
        // "03.05".
        return formateTimeNumber(frist.get(Calendar.MONTH) + 1) + "." + formateTimeNumber(frist.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取具体某年的第几周的结束日期 带.的
     */
    public static String getEndDayOfWeekNoNoYear(int year, int week) {
        Calendar end = WeekUtils.getCalendarFormYear(year);
        end.set(Calendar.WEEK_OF_YEAR, week);
        // Adding to DAY_OF_WEEK moves the date by days and rolls into the next month or year, so
        // the end of the last week can be a January date.
        end.add(Calendar.DAY_OF_WEEK, 6);
        return formateTimeNumber(end.get(Calendar.MONTH) + 1) + "." + formateTimeNumber(end.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取具体某年的第几周的开始日期
     */
    public static String getStartDayOfWeekNo(int year, int week) {
        Calendar frist = WeekUtils.getCalendarFormYear(year);
        frist.set(Calendar.WEEK_OF_YEAR, week);
        // The fields are unpadded, giving a form like "<year>-3-5"; week2Data parses this string
        // back into a Date.
        return frist.get(Calendar.YEAR) + "-" + (frist.get(Calendar.MONTH) + 1) + "-" + frist.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return Calendar 周一为第一天的星历
     */
    public static Calendar getFristDayOfWeekNo(int year, int week) {
        Calendar frist = WeekUtils.getCalendarFormYear(year);
        frist.set(Calendar.WEEK_OF_YEAR, week);
        return frist;
    }

    /**
     * 获取具体某年的第几周的结束日期
     */
    public static String getEndDayOfWeekNo(int year, int week) {
        Calendar end = WeekUtils.getCalendarFormYear(year);
        end.set(Calendar.WEEK_OF_YEAR, week);
        end.add(Calendar.DAY_OF_WEEK, 6);
        return end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DAY_OF_MONTH);
    }

    public static Date week2Data(String week) {
        String[] items = week.split("-");
        // Expects "year-week", such as the output of getYearAndWeekFromCalendar. A week of "05"
        // parses to 5, and a string without "-" throws ArrayIndexOutOfBoundsException.
        return TimeUtils.string2Date(WeekUtils.getStartDayOfWeekNo(Integer.valueOf(items[0]), Integer.valueOf(items[1])), "yyyy-MM-dd");
    }

}
