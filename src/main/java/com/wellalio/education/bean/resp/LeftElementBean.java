/*
 * All three row kinds share this one type, yet it holds no field saying which kind a row is. A
 * caller must already know the kind in order to read the right id: classId, classRoomId or
 * teacherId. Gson fills every field from its @SerializedName key. Only the class id, class name
 * and class type name have setters, so callers can fill or change a class row by hand.
 * restCoursesNum and conflict are primitives and read as 0 and false when their keys are missing.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A row head of the day and week charts: a class, a room or a teacher.
 */
public class LeftElementBean implements Serializable {
    @SerializedName("classId")
    private String classId;
    @SerializedName("className")
    private String className;
    @SerializedName("classTypeName")
    private String classTypeName;
    @SerializedName("classRoomId")
    private String classRoomId;
    @SerializedName("classRoomName")
    private String classRoomName;
    @SerializedName("teacherId")
    private String teacherId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("restCoursesNum")
    private int restCoursesNum;
    @SerializedName("conflict")
    private boolean conflict;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public void setClassTypeName(String classTypeName) {
        this.classTypeName = classTypeName;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRestCoursesNum() {
        return restCoursesNum;
    }

    public boolean isConflict() {
        return conflict;
    }
}
