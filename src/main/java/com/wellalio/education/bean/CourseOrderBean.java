/*
 * Holds one row of the course management list: class name and id, join time, current term, state,
 * per-course fee, total fee, hours bought and hours left. It is a plain data holder with getters
 * and setters that other code fills and reads; its only rule of its own is that the
 * remaining-hours getter never returns null. It implements Serializable, so its string and float
 * fields can go through Java serialization together.
 */
package com.wellalio.education.bean;

import java.io.Serializable;

//课程管理--》课程管理列表数据
public class CourseOrderBean implements Serializable {
    public float getCourseFee() {
        return courseFee;
    }

    public void setCourseFee(float courseFee) {
        this.courseFee = courseFee;
    }

    /**
     * Both fees are floats, so fractional amounts carry binary rounding, and nothing here derives
     * courseFee from totalCourseFee or the other way round.
     */
    private float courseFee;
    private String joinTime;
    private String className;
    private String classId;
    private String curTerm;

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCurTerm() {
        return curTerm;
    }

    public void setCurTerm(String curTerm) {
        this.curTerm = curTerm;
    }

    private String resCourseHour;//剩余课时数
    public String getResCourseHour() {
        // A null value, from the field never being set, reads as "0", so callers can show or parse
        // it without a null check; an empty string is returned unchanged.
        return resCourseHour == null ? "0" : resCourseHour;
    }

    public void setResCourseHour(String resCourseHour) {
        this.resCourseHour = resCourseHour;
    }

    public float getTotalCourseFee() {
        return totalCourseFee;
    }

    public void setTotalCourseFee(float totalCourseFee) {
        this.totalCourseFee = totalCourseFee;
    }

    public String getTotalBuyHour() {
        return totalBuyHour;
    }

    public void setTotalBuyHour(String totalBuyHour) {
        this.totalBuyHour = totalBuyHour;
    }

    private float totalCourseFee;//课程费用
    private String totalBuyHour;//购买时长
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
