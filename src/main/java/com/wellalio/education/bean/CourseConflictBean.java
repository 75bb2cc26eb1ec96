/*
 * Holds one course that clashes with a requested time; every field is read-only, so it is filled
 * only by reflection.
 */
package com.wellalio.education.bean;

import java.util.List;

public class CourseConflictBean {
    private String _id;
    private String className;
    private String personNum;
    /**
     * "time", "teacher" or "classRoom".
     */
    private String conflict;
    private String classRoom;
    private String startTime;
    private String endTime;
    /**
     * Null when the reply has no "teachers" key, so callers check it before iterating.
     */
    private List<TeacherListBean> teachers;

    public String get_id() {
        return _id;
    }

    public String getClassName() {
        return className;
    }

    public String getPersonNum() {
        return personNum;
    }

    public String getConflict() {
        return conflict;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<TeacherListBean> getTeachers() {
        return teachers;
    }
}
