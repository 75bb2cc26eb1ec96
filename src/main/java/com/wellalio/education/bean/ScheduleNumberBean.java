/*
 * Holds, for the scheduling plan, lesson hours and the counts of scheduled and unscheduled items,
 * all as strings kept as set, with no check that they agree.
 */
package com.wellalio.education.bean;

//排课计划---》教室已排课个数和教室课时总数
public class ScheduleNumberBean {

    private String hourRes;
    private String hasCourse;

    public String getHourRes() {
        return hourRes;
    }

    public void setHourRes(String hourRes) {
        this.hourRes = hourRes;
    }

    public String getHasCourse() {
        return hasCourse;
    }

    public void setHasCourse(String hasCourse) {
        this.hasCourse = hasCourse;
    }

    public String getNoCourse() {
        return noCourse;
    }

    public void setNoCourse(String noCourse) {
        this.noCourse = noCourse;
    }

    private String noCourse;
}
