/*
 * Pairs a per-class fee list with a fee total and course and class counts; none is derived from
 * the list, so classNum need not match its size.
 */
package com.wellalio.education.bean;

import java.util.List;

/**
 * 描述：老师课时费
 */
public class TeacherMoneyInfoBean {
    private List<TeacherMoneyBean> classList;
    /**
     * Float defaulting to 0 when unset; the three counts that follow are Strings that callers
     * parse and null-check.
     */
    private float courseFee;//本月课时费
    private String completeCourse;//已完成课程
    private String monthCourse;//本月上课
    private String classNum;//班级数

    public List<TeacherMoneyBean> getClassList() {
        return classList;
    }

    public void setClassList(List<TeacherMoneyBean> classList) {
        this.classList = classList;
    }

    public float getCourseFee() {
        return courseFee;
    }

    public void setCourseFee(float courseFee) {
        this.courseFee = courseFee;
    }

    public String getCompleteCourse() {
        return completeCourse;
    }

    public void setCompleteCourse(String completeCourse) {
        this.completeCourse = completeCourse;
    }

    public String getMonthCourse() {
        return monthCourse;
    }

    public void setMonthCourse(String monthCourse) {
        this.monthCourse = monthCourse;
    }

    public String getClassNum() {
        return classNum;
    }

    public void setClassNum(String classNum) {
        this.classNum = classNum;
    }
}
