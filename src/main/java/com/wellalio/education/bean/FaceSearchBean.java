/*
 * Wraps the teacher and the student matched by a face search, either of which may be missing. Both
 * getters treat an object whose _id is null as no match and return null, so a caller needs only
 * one null check; the setters store what they are given.
 */
package com.wellalio.education.bean;

public class FaceSearchBean {

    /*
    * "teacher": {},//教师
    "student": {}//学员
    * */

    private FaceTeacherBean teacher;

    public FaceTeacherBean getTeacher() {
        if (teacher != null) {
            if (teacher.get_id() == null) {
                return null;
            }
        }
        return teacher;
    }

    public void setTeacher(FaceTeacherBean teacher) {
        this.teacher = teacher;
    }

    public FaceStudentBean getStudent() {
        if (student != null) {
            if (student.get_id() == null) {
                return null;
            }
        }
        return student;
    }

    public void setStudent(FaceStudentBean student) {
        this.student = student;
    }

    private FaceStudentBean student;
}
