/*
 * Holds a teacher matched by a face search. Gson reads the id from either key name. It is
 * Serializable for passing between screens.
 */
package com.wellalio.education.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaceTeacherBean implements Serializable {
    /**
     * Filled from either "_id" or "id". FaceSearchBean treats a null value here as no teacher.
     */
    @SerializedName(value = "_id", alternate = {"id"})
    private String _id;
    private String name;
    private String avatar;
    private String phone;
    private String sex;
    private String addr;
    /**
     * Defaults to false when the reply omits the key.
     */
    private boolean isInThisSchool;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getAddr() {
        return addr;
    }

    public boolean isInThisSchool() {
        return isInThisSchool;
    }
}
