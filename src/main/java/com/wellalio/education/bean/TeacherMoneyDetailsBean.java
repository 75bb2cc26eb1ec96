/*
 * Carries a teacher's per-item fee list together with a fee total and three course counts, stored
 * as plain fields without computing any of them from the list.
 */
package com.wellalio.education.bean;

import java.util.List;

public class TeacherMoneyDetailsBean {
    private List<TeacherMoneyListBean> list;
    /**
     * A float that stays 0 when unset; the counts below are Strings, and nothing checks taught
     * plus untaught against the total.
     */
    private float courseFee; //"课时费"
    private String totalCourse; //"本月总排课门数"
    private String teachedCourse; //"本月总已上门数"
    private String unTeachedCourse; //"本月未上门数"

    public List<TeacherMoneyListBean> getList() {
        return list;
    }

    public void setList(List<TeacherMoneyListBean> list) {
        this.list = list;
    }

    public float getCourseFee() {
        return courseFee;
    }

    public void setCourseFee(float courseFee) {
        this.courseFee = courseFee;
    }

    public String getTotalCourse() {
        return totalCourse;
    }

    public void setTotalCourse(String totalCourse) {
        this.totalCourse = totalCourse;
    }

    public String getTeachedCourse() {
        return teachedCourse;
    }

    public void setTeachedCourse(String teachedCourse) {
        this.teachedCourse = teachedCourse;
    }

    public String getUnTeachedCourse() {
        return unTeachedCourse;
    }

    public void setUnTeachedCourse(String unTeachedCourse) {
        this.unTeachedCourse = unTeachedCourse;
    }
}
