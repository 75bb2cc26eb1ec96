/*
 * Splits lists into fixed-size chunks and maps a course's timing and exception flags to display
 * styles. Each style method reads the clock once and sorts the course into in progress, ended, or
 * otherwise not started, then picks a drawable or color. Room or teacher exceptions change the
 * result only in the in-progress and not-started cases. Each style method has one overload for the
 * day-course bean and one for CoursesBean, differing only in which flag getters they read.
 */
package ding.love.yun.timechart.impl;

import android.graphics.Color;

import com.wellalio.education.bean.resp.CoursesBean;
import com.wellalio.education.bean.resp.WeekOneBean;
import com.xuebei.system.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
public class Utils {
    /**
     * list按固定长度拆分
     *
     * @param list 要拆分的list
     * @param len  每组的固定长度
     * @return 拆分后的List
     */
    public static <T> List<List<T>> splitList(List<T> list, int len) {
        // Walks the list in steps of len, taking subList views backed by the input list, so
        // structural changes to that list make the chunks undefined to use. Example: size 7 and
        // len 3 give starts 0, 3 and 6; at 6, next is 9 > 7, so step becomes 1 and the chunks are
        // [0,3), [3,6) and [6,7). An empty list returns an empty result.
        List<List<T>> result = new ArrayList<>();
        int size = list.size();
        int step = len;
        int next;
        for (int start = 0; start < list.size(); start = next) {
            next = start + len;
            // 最后一组不足len时只取剩余部分
            if (next > size) {
                step = size - start;
            }
            result.add(list.subList(start, start + step));
        }
        return result;
    }


    /**
     * 获取课程背景颜色
     */
    public static int getCourseBackground(WeekOneBean.DataBean.DayCoursesBean coursesBean) {
        // Both comparisons are strict, so at exactly the start or end millisecond the course is
        // neither in progress nor ended and takes the not-started branch; for example start 1000,
        // end 2000 and now 2000 yields pink or black, not gray.
        long currentTimeMillis = System.currentTimeMillis();
        if (coursesBean.getCourseStartTime() < currentTimeMillis && coursesBean.getCourseEndTime() > currentTimeMillis) {
            // 正在上课
            if (coursesBean.isExcRoomFlag() || coursesBean.isExcTeacherFlag()) {
                return R.drawable.corner_5_shape_pink;
            } else {
                return R.drawable.corner_5_shape_green;
            }
        }
        // An ended course is gray whatever its exception flags.
        if (coursesBean.getCourseEndTime() < currentTimeMillis) {
            return R.drawable.corner_5_shape_gray;
        }

        // Reached for courses not yet started and for the boundary instants; either exception flag
        // picks pink over black.
        if (coursesBean.isExcRoomFlag() || coursesBean.isExcTeacherFlag()) {
            return R.drawable.corner_5_shape_pink;
        } else {
            return R.drawable.corner_5_shape_black;
        }
    }


    /**
     * Follows the same branches as getCourseBackground, returning a parsed text color per state
     * instead of a drawable id.
     */
    public static int getCourseFontColor(WeekOneBean.DataBean.DayCoursesBean coursesBean) {
        long currentTimeMillis = System.currentTimeMillis();
        if (coursesBean.getCourseStartTime() < currentTimeMillis && coursesBean.getCourseEndTime() > currentTimeMillis) {
            // 正在上课
            if (coursesBean.isExcRoomFlag() || coursesBean.isExcTeacherFlag()) {
                return Color.parseColor("#FFEF4C4F");
            } else {
                return Color.parseColor("#ff0da986");
            }
        }
        if (coursesBean.getCourseEndTime() < currentTimeMillis) {
            return Color.parseColor("#ff8a98ac");
        }

        if (coursesBean.isExcRoomFlag() || coursesBean.isExcTeacherFlag()) {
            return Color.parseColor("#FFEF4C4F");
        } else {
            return Color.parseColor("#ff263c5d");
        }
    }


    /**
     * 获取课程背景颜色
     */
    public static int getCourseBackground(CoursesBean coursesBean) {
        // Same rules as the day-course overload, reading the CoursesBean exception getters.
        long currentTimeMillis = System.currentTimeMillis();
        if (coursesBean.getCourseStartTime() < currentTimeMillis && coursesBean.getCourseEndTime() > currentTimeMillis) {
            // 正在上课
            if (coursesBean.isClassRoomException() || coursesBean.isTeacherException()) {
                return R.drawable.corner_5_shape_pink;
            } else {
                return R.drawable.corner_5_shape_green;
            }
        }
        if (coursesBean.getCourseEndTime() < currentTimeMillis) {
            return R.drawable.corner_5_shape_gray;
        }

        if (coursesBean.isTeacherException() || coursesBean.isClassRoomException()) {
            return R.drawable.corner_5_shape_pink;
        } else {
            return R.drawable.corner_5_shape_black;
        }
    }


    /**
     * Same branches as the day-course font color, with the CoursesBean exception getters.
     */
    public static int getCourseFontColor(CoursesBean coursesBean) {
        long currentTimeMillis = System.currentTimeMillis();
        if (coursesBean.getCourseStartTime() < currentTimeMillis && coursesBean.getCourseEndTime() > currentTimeMillis) {
            // 正在上课
            if (coursesBean.isClassRoomException() || coursesBean.isTeacherException()) {
                return Color.parseColor("#FFEF4C4F");
            } else {
                return Color.parseColor("#ff0da986");
            }
        }
        if (coursesBean.getCourseEndTime() < currentTimeMillis) {
            return Color.parseColor("#ff8a98ac");
        }

        if (coursesBean.isTeacherException() || coursesBean.isClassRoomException()) {
            return Color.parseColor("#FFEF4C4F");
        } else {
            return Color.parseColor("#ff263c5d");
        }
    }


    /**
     * 课程指示线颜色
     */
    public static int getLineColor(WeekOneBean.DataBean.DayCoursesBean coursesBean) {
        // Unlike the other styles, an ended course gets a color with zero alpha, so its indicator
        // line draws nothing; #EF4C4F and #FFEF4C4F parse to the same color because six-digit
        // strings get full alpha.
        long currentTimeMillis = System.currentTimeMillis();
        if (coursesBean.getCourseStartTime() < currentTimeMillis && coursesBean.getCourseEndTime() > currentTimeMillis) {
            // 正在上课
            if (coursesBean.isExcRoomFlag() || coursesBean.isExcTeacherFlag()) {
                return Color.parseColor("#EF4C4F");
            } else {
                return Color.parseColor("#0DA986");
            }
        }
        if (coursesBean.getCourseEndTime() < currentTimeMillis) {
            // 已上课
            return Color.parseColor("#00000000");
        }
        // 未开始
        if (coursesBean.isExcTeacherFlag() || coursesBean.isExcRoomFlag()) {
            return Color.parseColor("#FFEF4C4F");
        } else {
            return Color.parseColor("#003DFF");
        }
    }


    /**
     * 课程指示线颜色
     */
    public static int getLineColor(CoursesBean coursesBean) {
        // Same rules as the day-course overload, reading the CoursesBean flags.
        long currentTimeMillis = System.currentTimeMillis();
        if (coursesBean.getCourseStartTime() < currentTimeMillis && coursesBean.getCourseEndTime() > currentTimeMillis) {
            // 正在上课
            if (coursesBean.isClassRoomException() || coursesBean.isTeacherException()) {
                return Color.parseColor("#EF4C4F");
            } else {
                return Color.parseColor("#0DA986");
            }
        }
        if (coursesBean.getCourseEndTime() < currentTimeMillis) {
            // 已上课
            return Color.parseColor("#00000000");
        }
        // 未开始
        if (coursesBean.isClassRoomException() || coursesBean.isTeacherException()) {
            return Color.parseColor("#FFEF4C4F");
        } else {
            return Color.parseColor("#003DFF");
        }
    }


}
