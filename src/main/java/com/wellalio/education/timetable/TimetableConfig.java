/*
 * Holds the timetable's shared styling and layout constants: the hour range, colors as hex strings
 * for Color.parseColor, drawable resource ids, and pixel sizes converted from dp or sp once, when
 * the class is first loaded.
 */
package com.wellalio.education.timetable;

import com.wellalio.education.R;
import com.wellalio.education.uitls.ScreenUtil;

/**
 * 课表配置
 */
public class TimetableConfig {

    /**
     * With 6 and 24 a day column spans 18 hour rows, so 18 divider lines are drawn.
     */
    protected static final int start_hour = 6;//开始小时段
    protected static final int end_hour = 24;//结束小时段
    public static final long offsetMonth = 360L;

            //头部（星期，日期）
    protected static final String color_week_text = "#505968";//文本字体颜色
    protected static final String color_week_text_today = "#003DFF";//现在的文本字体颜色
    protected static final String color_week_text_weekend = "#DB6A04";//周末字体颜色
    protected static final String color_week_divider = "#E7E7F0";//星期和日期之间的分割线
    protected static final int bg_week = R.drawable.line_top_bottom_white;//背景
    /**
     * Computed with the screen metrics at class-load time, so a later density change is not
     * reflected.
     */
    protected static final int size_week_text = ScreenUtil.sp2px(10);//文本大小

            //内容
    protected static final int color_content_line = R.drawable.line_timetable;
    protected static final String color_content_text = "#ffffff";//文本字体颜色
    protected static final String bg_content_color = "#ffffff";//背景
    protected static final String bg_content_color_current = "#D9E2FF";//当前时间背景

    protected static final String bg_content_color_weekend = "#FFF6E5";//周末背景

    protected static final String bg_content_color_invalid = "#F2F4F5";//无效的时间段
    protected static final String bg_content_text = "#557DFE";//内容背景
    protected static final String bg_content_text_ing = "#2CBE60";//上课中的课程背景
    protected static final String bg_content_text_conflict = "#EF4C4F";//冲突的背景
    protected static final String bg_content_text_invalid = "#C6CED9";//历史的背景

    /**
     * Also added into block top offsets, once per whole hour past the start hour.
     */
    protected static final int height_content_line = ScreenUtil.getPxByDp(1.5f);//时间段之间的分割线高度
    protected static final int size_content_text = ScreenUtil.sp2px(11);//时间段文本大小
    protected static final int padding_content_text = ScreenUtil.getPxByDp(1);//时间段的内边距
    protected static final int margins_content_text = ScreenUtil.getPxByDp(2);//时间段上下左右margins
}
