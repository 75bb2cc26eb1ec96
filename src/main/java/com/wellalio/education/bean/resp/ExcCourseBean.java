/*
 * Describes one course: class, class type and room names, start and end times, and display
 * teachers, read through getters after Gson fills the annotated fields. It uses the same JSON keys
 * as CourseConflictBean except for "conflict". Its teachers are DisplayTeachersBean, which has no
 * per-teacher conflict flag, and the two types are separate, so changing one does not change the
 * other.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExcCourseBean {
    @SerializedName("id")
    private String id;
    @SerializedName("className")
    private String className;
    @SerializedName("classTypeName")
    private String classTypeName;
    @SerializedName("classRoomName")
    private String classRoomName;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("teachers")
    private List<DisplayTeachersBean> teachers;

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<DisplayTeachersBean> getTeachers() {
        return teachers;
    }
}
