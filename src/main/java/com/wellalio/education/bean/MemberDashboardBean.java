/*
 * Holds the figures on a member's home page summary: avatar and nickname, completed courses,
 * remaining course fee, schools joined, total and remaining courses, and the student count. All
 * figures are strings that stay null until set, except joinSchoolNum, which is an int.
 */
package com.wellalio.education.bean;

//成员--首页统计
public class MemberDashboardBean {

    private String avatar;
    private String nickname;

    private String completeCourse;
    private String restCourseFee;

    /**
     * Because this is an int it reads as 0 when never set, so a missing value cannot be told apart
     * from a real zero, unlike the string fields where null marks absence.
     */
    private int joinSchoolNum;
    private String totalCourseNum;
    private String studentNum;
    private String restCourseNum;

    public int getJoinSchoolNum() {
        return joinSchoolNum;
    }

    public void setJoinSchoolNum(int joinSchoolNum) {
        this.joinSchoolNum = joinSchoolNum;
    }

    public String getTotalCourseNum() {
        return totalCourseNum;
    }

    public void setTotalCourseNum(String totalCourseNum) {
        this.totalCourseNum = totalCourseNum;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getRestCourseNum() {
        return restCourseNum;
    }

    public void setRestCourseNum(String restCourseNum) {
        this.restCourseNum = restCourseNum;
    }

    public String getCompleteCourse() {
        return completeCourse;
    }

    public void setCompleteCourse(String completeCourse) {
        this.completeCourse = completeCourse;
    }

    public String getRestCourseFee() {
        return restCourseFee;
    }

    public void setRestCourseFee(String restCourseFee) {
        this.restCourseFee = restCourseFee;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
