/*
 * Holds one course in a member's course list. The times arrive as millisecond text and the
 * countdown as a long. Several fields have setters so screens can rewrite them for display.
 * Serializable lets the bean move between screens.
 */
package com.wellalio.education.bean;

import java.io.Serializable;

public class MemberCourseBean implements Serializable {
    private String _id;
    private String courseId;
    private String className;
    private String classRoomName;
    private String startTime;//毫秒
    private String endTime;//毫秒
    private String state;
    /**
     * Kept in step with countDown by the screen: while countDown stays above zero the state reads
     * countDown, and callers switch it by setOngoingState.
     */
    private String ongoingState;//countDown / ongoing / finished
    /**
     * A long, unlike the times, so it can be decremented directly; for example 90000 means one
     * minute thirty seconds before start.
     */
    private long countDown;//距开课的毫秒数
    private String stuNum;
    private String schoolName;
    private String schoolAddr;
    /**
     * These three flags default to false and have no setters; they mark badges for sign-in,
     * comments and homework.
     */
    private boolean isSignDot;
    private boolean isCommentDot;
    private boolean isHomeworkDot;

    public String get_id() {
        return _id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Setters on the name, times and school let a screen rewrite the text it shows without a new
     * request.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getState() {
        return state;
    }

    public String getOngoingState() {
        return ongoingState;
    }

    public void setOngoingState(String ongoingState) {
        this.ongoingState = ongoingState;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    public String getStuNum() {
        return stuNum;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolAddr() {
        return schoolAddr;
    }

    public void setSchoolAddr(String schoolAddr) {
        this.schoolAddr = schoolAddr;
    }

    public boolean isSignDot() {
        return isSignDot;
    }

    public boolean isCommentDot() {
        return isCommentDot;
    }

    public boolean isHomeworkDot() {
        return isHomeworkDot;
    }
}
