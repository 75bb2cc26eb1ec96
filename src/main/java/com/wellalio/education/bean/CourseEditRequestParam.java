/*
 * Request body for editing one course; most fields have only setters, so the values are read out
 * by serialization. Fields left null are dropped by Gson's default output.
 */
package com.wellalio.education.bean;

import java.util.ArrayList;
import java.util.List;

public class CourseEditRequestParam {
    private String courseId;
    private String classRoomId;
    /**
     * "yyyy-MM-dd HH:mm:ss" or epoch milliseconds, as the caller sets it.
     */
    private String startTime;
    private String endTime;
    private String type;
    private String group;
    private String remark;
    /**
     * Starts empty rather than null, so callers add teachers through getTeachers().add, and an
     * edit with no teachers is sent as [].
     */
    private List<CourseRequestParam.CourseRequestTeacherParam> teachers = new ArrayList<>();
    /**
     * Public with no setter, so callers assign it directly.
     */
    public String reduceCourseHours;//消耗课时

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<CourseRequestParam.CourseRequestTeacherParam> getTeachers() {
        return teachers;
    }
}
