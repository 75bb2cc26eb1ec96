/*
 * Serializable filter choice for classes: one class type plus lists of selected time and teacher
 * entries, which getTimes and getTeachers flatten into comma-separated id strings. Both lists
 * start empty rather than null, though the setters may replace them with null, which the join
 * methods treat as no selection.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassesFilterParam implements Serializable {
    private ClassesTypeListBean classesType;
    private List<ClassesTypeListBean> classesTimes = new ArrayList<>();
    private List<ClassesTypeListBean> classesTeacher = new ArrayList<>();

    public List<ClassesTypeListBean> getClassesTeacher() {
        return classesTeacher;
    }

    public void setClassesTeacher(List<ClassesTypeListBean> classesTeacher) {
        this.classesTeacher = classesTeacher;
    }

    /**
     * Joins the _id of each non-null time entry with commas, e.g. ids t1 and t2 give "t1,t2"; a
     * null or empty list gives an empty string.
     */
    public String getTimes() {
        StringBuilder times = new StringBuilder("");

        if (getClassesTimes() != null) {
            for (ClassesTypeListBean classesTimesListBean : getClassesTimes()) {
                if (classesTimesListBean == null) continue;

                // A comma goes in only once something has been appended, so the result never
                // starts with a separator.
                if (!TextUtils.isEmpty(times)) {
                    times.append(",");
                }

                times.append(classesTimesListBean.get_id());
            }
        }

        return times.toString();
    }

    /**
     * Same join as getTimes, applied to the teacher selection.
     */
    public String getTeachers() {
        StringBuilder teachers = new StringBuilder("");

        if (getClassesTeacher() != null) {
            for (ClassesTypeListBean classesTimesListBean : getClassesTeacher()) {
                if (classesTimesListBean == null) continue;

                if (!TextUtils.isEmpty(teachers)) {
                    teachers.append(",");
                }

                teachers.append(classesTimesListBean.get_id());
            }
        }

        return teachers.toString();
    }

    public List<ClassesTypeListBean> getClassesTimes() {
        return classesTimes;
    }

    public void setClassesTimes(List<ClassesTypeListBean> classesTimes) {
        this.classesTimes = classesTimes;
    }

    public ClassesTypeListBean getClassesType() {
        return classesType;
    }

    public void setClassesType(ClassesTypeListBean classesType) {
        this.classesType = classesType;
    }
}
