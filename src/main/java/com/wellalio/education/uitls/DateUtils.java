/*
 * Static date helpers built on two private parsers: parseLong turns millisecond text into a Long
 * or null, and parse turns date text into a Date or null. The text-taking overloads turn null into
 * their fallback value and otherwise delegate to the long versions. Day boundaries come from
 * getTimeStart, which isTimeExpired and isToday build on.
 */
package com.wellalio.education.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：时间戳均为毫秒，格式化与解析都按本机时区和语言。
 * 无法解析的输入不抛异常：格式化得到 ""，ToUnixDate 得到 ""，其余返回 0 或 false。
 */
public class DateUtils {

    /**
     * 按 pattern 格式化毫秒时间戳，例如 (1577836800000L, "yyyy-MM-dd") 在东八区得到 "2020-01-01"
     */
    public static String getRuleTime(long milliseconds, String pattern) {
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe and
        // none is shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * 同上，时间戳为数字文本；空或非数字得到 ""
     */
    public static String getRuleTime(String milliseconds, String pattern) {
        Long time = parseLong(milliseconds);
        return time == null ? "" : getRuleTime(time, pattern);
    }

    /**
     * 按 pattern 解析日期文本，返回毫秒时间戳文本；解析失败返回 ""
     */
    public static String ToUnixDate(String date, String pattern) {
        Date d = parse(date, pattern);
        return d == null ? "" : String.valueOf(d.getTime());
    }

    /**
     * 按 pattern 解析日期文本，返回毫秒时间戳；解析失败返回 0
     */
    public static long ToUnixDateLong(String date, String pattern) {
        Date d = parse(date, pattern);
        return d == null ? 0 : d.getTime();
    }

    /**
     * 时间戳所在那天 00:00:00.000 的时间戳
     */
    public static long getTimeStart(long milliseconds) {
        // Keeps the date in the local zone and zeroes the time fields; for example, 10:45 on a day
        // gives that day's 00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 同上，时间戳为数字文本；空或非数字返回 0
     */
    public static long getTimeStart(String milliseconds) {
        Long time = parseLong(milliseconds);
        return time == null ? 0 : getTimeStart(time);
    }

    /**
     * "HH:mm" 转为当天的秒数，例如 "09:30" 得到 34200；空或格式不对返回 0
     */
    public static int HHmm2Second(String time) {
        if (android.text.TextUtils.isEmpty(time)) {
            return 0;
        }
        // Only the first two fields are used, so "9" gives 32400 and "09:30:15" gives 34200.
        String[] parts = time.trim().split(":");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            return hour * 3600 + minute * 60;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * day 那天的 time（"HH:mm"）是否已早于现在。未选日期（0）或未选时间时不算过期。
     */
    public static boolean isTimeExpired(long day, String time) {
        if (day <= 0 || android.text.TextUtils.isEmpty(time)) {
            return false;
        }
        // Scaling by 1000L keeps the sum in long: "09:30" adds 34,200,000 ms to the day's start,
        // and the result is compared with now.
        return getTimeStart(day) + HHmm2Second(time) * 1000L < System.currentTimeMillis();
    }

    /**
     * 时间戳文本是否是今天；空或非数字返回 false
     */
    public static boolean isToday(String milliseconds) {
        Long time = parseLong(milliseconds);
        return time != null && isToday(time, System.currentTimeMillis());
    }

    /**
     * 两个时间戳是否在同一天
     */
    public static boolean isToday(long time, long other) {
        // Compares day starts, so 00:00 and 23:59 of one local date count as the same day.
        return getTimeStart(time) == getTimeStart(other);
    }

    private static Long parseLong(String milliseconds) {
        if (android.text.TextUtils.isEmpty(milliseconds)) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed; decimals such as "1.5" fail and give null.
            return Long.parseLong(milliseconds.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Date parse(String date, String pattern) {
        if (android.text.TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // The default lenient parser ignores text after the pattern and may roll invalid
            // fields over, for example month 13 into the next year.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
