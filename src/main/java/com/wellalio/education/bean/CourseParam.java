package com.wellalio.education.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a course being set up on screen: type, teachers, a time span and a room. It is
 * Serializable, so it can pass between screens whole.
 */
public class CourseParam implements Serializable {
    private String courseType;
    /**
     * Starts empty, so getTeacherList().add works at once; an explicit null in parsed JSON would
     * still replace it.
     */
    private List<TeacherListBean> teacherList = new ArrayList<>();
    private String startTime;//毫秒
    private String endTime;//毫秒
    /**
     * Held whole rather than as an id, so the chosen room's other fields stay available.
     */
    private ScheduleRoomListBean room;

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public List<TeacherListBean> getTeacherList() {
        return teacherList;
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

    public ScheduleRoomListBean getRoom() {
        return room;
    }

    public void setRoom(ScheduleRoomListBean room) {
        this.room = room;
    }
}
