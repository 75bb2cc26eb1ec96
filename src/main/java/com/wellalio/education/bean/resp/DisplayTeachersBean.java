/*
 * One teacher shown on a course: id, name, avatar and hour fee, all text mapped by Gson. It must
 * stay Serializable so that CourseDetailBean, which holds a list of it, can be written by Java
 * serialization.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisplayTeachersBean implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("hourFee")
    private String hourFee;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHourFee() {
        return hourFee;
    }
}
