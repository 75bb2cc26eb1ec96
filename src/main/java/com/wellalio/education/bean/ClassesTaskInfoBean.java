/*
 * Plain holder for one class assignment: its ClassesTaskBean, ordering and tag, submission and
 * comment counts, arrival counts, and the student list. getTempStuList and getFormalStuList split
 * that list by each student's type string.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级作业信息实体类
 */

public class ClassesTaskInfoBean {
    /**
     * All counts here are strings as received; none is recomputed from the students list.
     */
    private String homeworkCommentNum;//评语数
    private String commitedStu;//已提交数量
    private String waitCommitStu;//待提交数量
    private String totalStu;//全部人数
    private String sort;//作业顺序
    private String homeworkTag;
    private ClassesTaskBean homework;//作业信息
    private String arrivedStu;
    private String notArrivedStu;
    private String lateStu;
    /**
     * Both filtered lists keep students in the order of this list.
     */
    private List<StudentListBean> students;

    public ClassesTaskBean getHomework() {
        return homework;
    }

    public void setHomework(ClassesTaskBean homework) {
        this.homework = homework;
    }

    public String getHomeworkTag() {
        return homeworkTag;
    }

    public void setHomeworkTag(String homeworkTag) {
        this.homeworkTag = homeworkTag;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTotalStu() {
        return totalStu;
    }

    public void setTotalStu(String totalStu) {
        this.totalStu = totalStu;
    }

    public String getCommitedStu() {
        return commitedStu;
    }

    public void setCommitedStu(String commitedStu) {
        this.commitedStu = commitedStu;
    }

    public String getWaitCommitStu() {
        return waitCommitStu;
    }

    public void setWaitCommitStu(String waitCommitStu) {
        this.waitCommitStu = waitCommitStu;
    }

    public String getHomeworkCommentNum() {
        return homeworkCommentNum;
    }

    public void setHomeworkCommentNum(String homeworkCommentNum) {
        this.homeworkCommentNum = homeworkCommentNum;
    }

    public String getArrivedStu() {
        return arrivedStu;
    }

    public void setArrivedStu(String arrivedStu) {
        this.arrivedStu = arrivedStu;
    }

    public String getNotArrivedStu() {
        return notArrivedStu;
    }

    public void setNotArrivedStu(String notArrivedStu) {
        this.notArrivedStu = notArrivedStu;
    }

    public String getLateStu() {
        return lateStu;
    }

    public void setLateStu(String lateStu) {
        this.lateStu = lateStu;
    }

    public List<StudentListBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentListBean> students) {
        this.students = students;
    }

    /**
     * Returns a fresh list of the students whose type is exactly "temp", skipping null entries; a
     * null students list gives an empty list. Changing the result does not change students.
     */
    public List<StudentListBean> getTempStuList() {
        List<StudentListBean> list = new ArrayList<>();

        if (students != null) {
            for (StudentListBean studentListBean : students) {
                if (studentListBean == null) continue;
                // TextUtils.equals accepts null, so a student with no type is simply not matched.
                if (TextUtils.equals(studentListBean.getType(), "temp"))
                    list.add(studentListBean);
            }
        }
        return list;
    }

    /**
     * Same filter for type "formal". A student whose type is neither string, e.g. "trial", appears
     * in neither list, so the two sizes need not add up to the number of students.
     */
    public List<StudentListBean> getFormalStuList() {
        List<StudentListBean> list = new ArrayList<>();

        if (students != null) {
            for (StudentListBean studentListBean : students) {
                if (studentListBean == null) continue;
                if (TextUtils.equals(studentListBean.getType(), "formal"))
                    list.add(studentListBean);
            }
        }
        return list;
    }
}
