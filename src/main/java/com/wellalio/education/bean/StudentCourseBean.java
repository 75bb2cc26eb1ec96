/*
 * Describes one class a student is enrolled in: id, name, total course count, term, class and
 * payment state, signed-in, not-signed-in and waiting counts, and the teachers shown for the
 * class. Every value except the teacher list is a string kept as set. There is no logic, so
 * callers parse the counts and handle nulls themselves.
 */
package com.wellalio.education.bean;

import com.wellalio.education.bean.resp.DisplayTeachersBean;

import java.util.List;

public class StudentCourseBean {
    private String classId;
    private String className;
    private String totalCourseNum;
    /**
     * 学期
     */
    private String termNum;
    /**
     * 班级状态
     */
    private String classState;
    /**
     * payState, classState and the sign-in counts are free strings; their allowed values are not
     * defined or checked here.
     */
    private String payState;
    private String stuSignIn;
    private String stuUnSignIn;
    private String waitUse;

    /**
     * Package-private, so any class in this package can read or replace the list directly without
     * setTeachers. The getter returns this same list object, so changes made through it show up
     * here.
     */
    List<DisplayTeachersBean> teachers;

    public List<DisplayTeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<DisplayTeachersBean> teachers) {
        this.teachers = teachers;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTermNum() {
        return termNum;
    }

    public void setTermNum(String termNum) {
        this.termNum = termNum;
    }

    public String getClassState() {
        return classState;
    }

    public void setClassState(String classState) {
        this.classState = classState;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getStuSignIn() {
        return stuSignIn;
    }

    public void setStuSignIn(String stuSignIn) {
        this.stuSignIn = stuSignIn;
    }

    public String getStuUnSignIn() {
        return stuUnSignIn;
    }

    public void setStuUnSignIn(String stuUnSignIn) {
        this.stuUnSignIn = stuUnSignIn;
    }

    public String getWaitUse() {
        return waitUse;
    }

    public void setWaitUse(String waitUse) {
        this.waitUse = waitUse;
    }

    public String getTotalCourseNum() {
        return totalCourseNum;
    }

    public void setTotalCourseNum(String totalCourseNum) {
        this.totalCourseNum = totalCourseNum;
    }
}
