/*
 * Pairs a teacher id, read from key teacherId rather than "id" as in the class and room variants,
 * with a CoursesBean list under todayCourses.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlobalTeacherCourseBean {
    @SerializedName("teacherId")
    private String teacherId;
    @SerializedName("todayCourses")
    private List<CoursesBean> todayCourses;

    public String getTeacherId() {
        return teacherId;
    }

    public List<CoursesBean> getTodayCourses() {
        return todayCourses;
    }
}
