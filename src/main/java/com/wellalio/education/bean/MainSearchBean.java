/*
 * Holds the home page search results as three separate lists of classes, teachers and students.
 * Any list may be null when it was never set, so callers must check before iterating; the bean
 * does no merging or filtering.
 */
package com.wellalio.education.bean;

import java.util.List;

//主页搜索
public class MainSearchBean {

    private List<ClassesListBean> classes;
    private List<TeacherListBean> teachers;
    private List<StudentListBean> students;

    public List<ClassesListBean> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassesListBean> classes) {
        this.classes = classes;
    }

    public List<TeacherListBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherListBean> teachers) {
        this.teachers = teachers;
    }

    public List<StudentListBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentListBean> students) {
        this.students = students;
    }

}
