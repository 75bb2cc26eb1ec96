/*
 * Holds the counts returned when a dashboard statistic is tapped: students, teachers, classes,
 * class totals, opened class courses, remaining courses, renewal fee, stickers and reward plans.
 * Every value is a string kept exactly as set, so callers must parse it before any arithmetic and
 * must handle null for a value that was never provided. There is no logic beyond getters and
 * setters.
 */
package com.wellalio.education.bean;

//点击统计数字返回的数据
public class DashboardBean {

    /**
     * The field name dashBord is used as it stands, and the getter and setter pair follow that
     * spelling.
     */
    private String dashBord;
    private String renewFee;
    private String sticker;
    private String classNum;
    private String rewardPlan;
    private String stuNum;

    public String getCourseClassTotal() {
        return courseClassTotal;
    }

    public void setCourseClassTotal(String courseClassTotal) {
        this.courseClassTotal = courseClassTotal;
    }

    public String getRestCourseTotal() {
        return restCourseTotal;
    }

    public void setRestCourseTotal(String restCourseTotal) {
        this.restCourseTotal = restCourseTotal;
    }

    //开设班级课程总数
    private String courseClassTotal;
    //剩余课程总数
    private String restCourseTotal;

    public String getStuNum() {
        return stuNum;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public String getTeaNum() {
        return teaNum;
    }

    public void setTeaNum(String teaNum) {
        this.teaNum = teaNum;
    }

    private String teaNum;

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getDashBord() {
        return dashBord;
    }

    public void setDashBord(String dashBord) {
        this.dashBord = dashBord;
    }

    public String getRenewFee() {
        return renewFee;
    }

    public void setRenewFee(String renewFee) {
        this.renewFee = renewFee;
    }

    public String getClassNum() {
        return classNum;
    }

    public void setClassNum(String classNum) {
        this.classNum = classNum;
    }

    public String getRewardPlan() {
        return rewardPlan;
    }

    public void setRewardPlan(String rewardPlan) {
        this.rewardPlan = rewardPlan;
    }

    public String getClassTotal() {
        return classTotal;
    }

    public void setClassTotal(String classTotal) {
        this.classTotal = classTotal;
    }

    /**
     * classTotal, classNum and courseClassTotal are three separate fields, and nothing here keeps
     * them consistent with each other.
     */
    private String classTotal;
}
