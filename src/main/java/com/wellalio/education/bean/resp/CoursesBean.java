/*
 * Holds one course of a day list: the course id, class name, room id and name, start and end
 * times, teacher and room flags, and the teachers to display. Gson fills every field from its
 * @SerializedName key, and only getters exist. compareTo looks at courseStartTime alone, so a
 * stable sort such as Collections.sort puts the earliest course first and keeps courses that start
 * together in their prior order.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One course of a day list. The natural order is by start time.
 */
public class CoursesBean implements Comparable<CoursesBean> {
    @SerializedName("courseId")
    private String courseId;
    @SerializedName("courseClassName")
    private String courseClassName;
    @SerializedName("courseClassRoom")
    private String courseClassRoom;
    @SerializedName("courseClassRoomName")
    private String courseClassRoomName;
    @SerializedName("courseStartTime")
    private long courseStartTime;
    @SerializedName("courseEndTime")
    private long courseEndTime;
    @SerializedName("teacherException")
    private boolean teacherException;
    @SerializedName("classRoomException")
    private boolean classRoomException;
    @SerializedName("displayTeachers")
    private List<DisplayTeachersBean> displayTeachers;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseClassName() {
        return courseClassName;
    }

    public String getCourseClassRoom() {
        return courseClassRoom;
    }

    public String getCourseClassRoomName() {
        return courseClassRoomName;
    }

    public long getCourseStartTime() {
        return courseStartTime;
    }

    public long getCourseEndTime() {
        return courseEndTime;
    }

    public boolean isTeacherException() {
        return teacherException;
    }

    public boolean isClassRoomException() {
        return classRoomException;
    }

    public List<DisplayTeachersBean> getDisplayTeachers() {
        return displayTeachers;
    }

    @Override
    public int compareTo(CoursesBean o) {
        // Long.compare avoids the overflow that subtracting two longs and casting the difference
        // to int could cause. For example, 1000 against 3000 gives a negative result. Two courses
        // with equal start times compare as 0 even when everything else differs, so a TreeSet of
        // them would keep only one.
        return Long.compare(courseStartTime, o.courseStartTime);
    }
}
