/*
 * Ties one student id to three homework parts that all share the ClassesTaskBean type, so which
 * field is read, not the object's type, decides whether it is the student's submission, the
 * assigned content or the comment.
 */
package com.wellalio.education.bean;

import java.io.Serializable;

/**
 * des:学生作业返回bean
 */
public class StudentTaskBean implements Serializable {

    /**
     * Plain String with no validation; any value, including null, is stored as given.
     */
    private String studentId;
    private ClassesTaskBean stuHomework;
    private ClassesTaskBean homeworkContent;
    private ClassesTaskBean homeworkComment;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public ClassesTaskBean getHomeworkComment() {
        return homeworkComment;
    }

    public void setHomeworkComment(ClassesTaskBean homeworkComment) {
        this.homeworkComment = homeworkComment;
    }

    public ClassesTaskBean getHomeworkContent() {
        return homeworkContent;
    }

    public void setHomeworkContent(ClassesTaskBean homeworkContent) {
        this.homeworkContent = homeworkContent;
    }

    public ClassesTaskBean getStuHomework() {
        return stuHomework;
    }

    public void setStuHomework(ClassesTaskBean stuHomework) {
        this.stuHomework = stuHomework;
    }

}
