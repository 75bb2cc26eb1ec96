/*
 * Holds one timetable entry with its time span in epoch milliseconds, its room, its teachers and
 * its conflict. Several setters let screens adjust an entry in place, for example while dragging
 * it or after a conflict check. It is Serializable, so an entry can move between screens with its
 * content lines.
 */
package com.wellalio.education.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleBean implements Serializable {
    private String _id;
    private String type;//period / temp
    private String group;
    private String className;
    /**
     * A long, so spans can be compared directly: an entry from 36000000 to 39600000 lasts 3600000
     * ms, one hour.
     */
    private long startTime;//毫秒
    private long endTime;//毫秒
    private String classRoom;
    private String classRoomId;
    private String classRoomName;
    private String realPersonNum;
    /**
     * Null when there is no clash; setConflict lets a screen mark one found locally.
     */
    private String conflict;//classRoom / teacher
    private String remark;
    private String schoolName;
    private String state;
    /**
     * Null when the reply omits the key; setTeachers replaces the list rather than copying it.
     */
    private List<TeacherListBean> teachers;
    private SemesterBean termInfo;
    /**
     * The lines a timetable cell shows; filled by the screens, never null.
     */
    private List<String> contentList;

    public String get_id() {
        return _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroup() {
        return group;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public String getRealPersonNum() {
        return realPersonNum;
    }

    public String getConflict() {
        return conflict;
    }

    public void setConflict(String conflict) {
        this.conflict = conflict;
    }

    public String getRemark() {
        return remark;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getState() {
        return state;
    }

    public List<TeacherListBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherListBean> teachers) {
        this.teachers = teachers;
    }

    public SemesterBean getTermInfo() {
        return termInfo;
    }

    public List<String> getContentList() {
        // Created on first read, because a bean parsed without the key has no list.
        if (contentList == null) {
            contentList = new ArrayList<>();
        }
        return contentList;
    }
}
