/*
 * Request body for creating courses for a class; written through setters and read only by
 * serialization. The teacher list and its entries are shared with CourseEditRequestParam.
 */
package com.wellalio.education.bean;

import java.util.ArrayList;
import java.util.List;

public class CourseRequestParam {
    private String classId;
    private String classType;
    private String term;
    private String startTime;
    private String endTime;
    private String type;
    private String classRoom;
    private String remark;
    /**
     * Empty by default, so a request with no teachers sends [] instead of omitting the key.
     */
    private List<CourseRequestTeacherParam> teachers = new ArrayList<>();

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setTerm(String term) {
        this.term = term;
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

    public void setClassRoom(String classRoom) {
        this.classRoom = classRoom;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<CourseRequestTeacherParam> getTeachers() {
        return teachers;
    }

    /**
     * One teacher on a course request: an id and a fee.
     */
    public static class CourseRequestTeacherParam {
        private String _id;
        /**
         * For example 50.00 yuan per hour is sent as "5000".
         */
        private String hourFee;//课时费，单位分

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setHourFee(String hourFee) {
            this.hourFee = hourFee;
        }
    }
}
