/*
 * Holds a class task as the server returns it, with times and ids kept as text. Serializable lets
 * it be written with Java serialization; only the edit flag can be changed after parsing.
 */
package com.wellalio.education.bean;

import java.io.Serializable;

public class ClassesTaskBean implements Serializable {
    private String _id;
    private String name;
    /**
     * JSON text of a TaskPublishRequestParam array.
     */
    private String content;
    /**
     * A number in text, so callers must parse it before any arithmetic.
     */
    private String created;//布置时间，毫秒
    private String teacherId;
    private String schoolName;
    private String courseStartTime;
    private String courseEndTime;
    /**
     * Defaults to false until setOpenEdit or a matching JSON key sets it.
     */
    private boolean isOpenEdit;//是否打开编辑

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getCourseStartTime() {
        return courseStartTime;
    }

    public String getCourseEndTime() {
        return courseEndTime;
    }

    public boolean isOpenEdit() {
        return isOpenEdit;
    }

    public void setOpenEdit(boolean openEdit) {
        isOpenEdit = openEdit;
    }
}
