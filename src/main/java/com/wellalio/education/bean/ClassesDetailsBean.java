/*
 * Detail record for one class that bundles its term, teachers, class info and students.
 */
package com.wellalio.education.bean;

import java.util.List;

public class ClassesDetailsBean {
    private ClassesDetailsTermBean term;
    private List<TeacherListBean> teachers;
    private ClassesInfoBean classInfo;
    private List<StudentListBean> students;
    public String resCourseNum;

    public ClassesDetailsTermBean getTerm() {
        return term;
    }

    public void setTerm(ClassesDetailsTermBean term) {
        this.term = term;
    }

    public List<TeacherListBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherListBean> teachers) {
        this.teachers = teachers;
    }

    /**
     * Each call copies the term's used and total hours onto the class info object itself, so later
     * reads of that object, including its remaining-hours calculation, reflect the term figures;
     * if either part is null the class info is returned as stored.
     */
    public ClassesInfoBean getClassInfo() {
        if (classInfo != null && getTerm() != null) {
            classInfo.setHourUsed(getTerm().getHourUsed());
            classInfo.setHourTotal(getTerm().getHourTotal());
        }
        return classInfo;
    }

    public void setClassInfo(ClassesInfoBean classInfo) {
        this.classInfo = classInfo;
    }

    public List<StudentListBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentListBean> students) {
        this.students = students;
    }
}
