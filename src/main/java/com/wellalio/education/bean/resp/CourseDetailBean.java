/*
 * Describes one scheduled course in detail: type, class, class type, room, term, student count,
 * start and end times, and display teachers. Gson fills each field from the key in its
 * @SerializedName. Only getters exist, except for reduceCourseHours, the one public field, which
 * callers read or set directly. Because the class is Serializable and so is DisplayTeachersBean,
 * the whole course, with its teacher list, can be written by Java serialization.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseDetailBean implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * "free" for a free course; any other value is a term course.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("classId")
    private String classId;
    @SerializedName("className")
    private String className;
    @SerializedName("classType")
    private String classType;
    @SerializedName("classRoomId")
    private String classRoomId;
    @SerializedName("classRoomInfo")
    private String classRoomInfo;
    @SerializedName("termId")
    private String termId;
    /**
     * stuNum, startTime and endTime are primitives. A missing key or a JSON null leaves them at 0,
     * so a caller cannot tell an absent time from the value 0 itself.
     */
    @SerializedName("stuNum")
    private int stuNum;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("teachers")
    private List<DisplayTeachersBean> teachers;
    @SerializedName("reduceCourseHours")
    public String reduceCourseHours;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getClassType() {
        return classType;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getClassRoomInfo() {
        return classRoomInfo;
    }

    public String getTermId() {
        return termId;
    }

    public int getStuNum() {
        return stuNum;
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
