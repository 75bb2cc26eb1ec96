/*
 * Pairs an id with a CoursesBean list under key todayCourses. It has the same JSON shape as
 * GlobalClassCourseBean but is a separate type.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlobalRoomCourseBean {
    @SerializedName("id")
    private String id;
    @SerializedName("todayCourses")
    private List<CoursesBean> todayCourses;

    public String getId() {
        return id;
    }

    public List<CoursesBean> getTodayCourses() {
        return todayCourses;
    }
}
