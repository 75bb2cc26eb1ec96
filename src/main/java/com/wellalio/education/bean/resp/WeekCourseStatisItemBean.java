/*
 * One week's course count, with a natural order by week label so lists of these can be sorted with
 * Collections.sort.
 */
package com.wellalio.education.bean.resp;

/**
 * 单个周的课程统计
 */
public class WeekCourseStatisItemBean implements Comparable<WeekCourseStatisItemBean>{

    private String week;
    private int  courseNum;

    /**
     * Orders by String.compareTo on week, so the comparison is by characters, not by number. For
     * example, "10" sorts before "9" because '1' < '9'. A null week on this object throws
     * NullPointerException.
     */
    @Override
    public int compareTo(WeekCourseStatisItemBean another) {
        return week.compareTo(another.week);
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
