/*
 * Holds app-wide constants: the server base address, paging values, date-format patterns, schedule
 * status words and an interface version tag. URL_HOST is read from the system property
 * "app.server.url" and falls back to the fixed base address when that property is not set.
 */
package com.wellalio.education.config;

import android.text.TextUtils;

public class Constants {

    /*数据请求地址*/
    public static final String URL_HOST = System.getProperty("app.server.url", TextUtils.isEmpty("https://app.example/api/") ? "" : "https://app.example/api/");
    /*web端访问地址*/
    public static final String URL_WEB = "https://app.example";
    /*wap端访问地址*/
    public static final String URL_WAP = "https://app.example";

    /**
     * Paging counts from 1, not 0, so the first request asks for page 1.
     */
    public static final int pageFirst = 1;/*第一页*/
    /**
     * Number of rows asked for per page; paged lists use it together with pageFirst.
     */
    public static final int pageSize = 10;/*每页数量*/

    /**
     * Interval value used to space out requests; it is a plain count with no unit given here.
     */
    public static final int requestInterval = 500; /*请求间隔*/


    /*日期格式*/
    public static final String sdf_All = "yyyy-MM-dd HH:mm:ss"; /*年月日时分秒*/

    public static final String sdf_yyyy_MM_dd = "yyyy-MM-dd";/*年月日*/
    /**
     * The Chinese characters are not pattern letters, so a date formats as text such as "03月05日".
     */
    public static final String sdf_MM_dd1 = "MM月dd日";/*月日*/

    public static final String sdf_MM_dd2 = "MM.dd";/*月日时间*/

    public static final String sdf_yyyy_MM = "yyyy-MM";/*年月*/
    public static final String sdf_yyyy_MM1 = "yyyy年MM月";/*年月*/

    public static final String sdf_yyyy_MM_dd1 = "yyyy年MM月dd日";/*年月日*/

    public static final String sdf_HH_mm = "HH:mm";/*小时时间*/


    /*
     * 排课英语单词
     * */
    public static final String ongoing = "ongoing";

    /**
     * Schedule status words; they are compared as exact lowercase strings, so "unstart" must keep
     * its spelling.
     */
    public static final String finished = "finished";

    public static final String unstart = "unstart";

    /*
     * 接口版本*/
    public static final String V2 = "v2";
}
