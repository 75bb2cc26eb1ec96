/*
 * Gson model of a scheduling summary. It holds counts of classes, teachers and rooms with and
 * without courses, a remaining course count, an exception count, a room total and the term as a
 * TermBean. Every count is an int that reads 0 when its key is missing, so a missing key cannot be
 * told apart from a real zero. The class is Serializable, and termtInfo serializes only if
 * TermBean is too.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * schema统计列表返回
 */
public class SchemaStatis implements Serializable{

    /**
     * The three "hasCourse" counts pair with the "noCourse" counts further down, one pair each for
     * classes, teachers and rooms.
     */
    @SerializedName("hasCourseClassNum")
    private int hasCourseClassNum;
    @SerializedName("hasCourseTeacherNum")
    private int hasCourseTeacherNum;
    @SerializedName("hasCourseRoomNum")
    private int hasCourseRoomNum;
    @SerializedName("restCourseNum")
    private int restCourseNum;
    /**
     * The "noCourse" counts hold their own values from the server, and nothing here derives them
     * from the "hasCourse" counts.
     */
    @SerializedName("noCourseClassNum")
    private int noCourseClassNum;
    @SerializedName("noCourseTeacherNum")
    private int noCourseTeacherNum;
    @SerializedName("noCourseRoomNum")
    private int noCourseRoomNum;
    @SerializedName("exceptionNum")
    private int exceptionNum;
    /**
     * Room total, read from its own key independently of hasCourseRoomNum and noCourseRoomNum.
     */
    @SerializedName("classRoomNum")
    private int classRoomNum;
    /**
     * The JSON key is spelled "termtInfo", and the annotation must keep that exact spelling or
     * Gson leaves the field null.
     */
    @SerializedName("termtInfo")
    private TermBean termtInfo;

    public int getClassRoomNum() {
        return classRoomNum;
    }

    public void setClassRoomNum(int classRoomNum) {
        this.classRoomNum = classRoomNum;
    }

    public TermBean getTermtInfo() {
        return termtInfo;
    }

    public void setTermtInfo(TermBean termtInfo) {
        this.termtInfo = termtInfo;
    }

    public int getHasCourseClassNum() {
        return hasCourseClassNum;
    }

    public void setHasCourseClassNum(int hasCourseClassNum) {
        this.hasCourseClassNum = hasCourseClassNum;
    }

    public int getHasCourseTeacherNum() {
        return hasCourseTeacherNum;
    }

    public void setHasCourseTeacherNum(int hasCourseTeacherNum) {
        this.hasCourseTeacherNum = hasCourseTeacherNum;
    }

    public int getHasCourseRoomNum() {
        return hasCourseRoomNum;
    }

    public void setHasCourseRoomNum(int hasCourseRoomNum) {
        this.hasCourseRoomNum = hasCourseRoomNum;
    }

    public int getRestCourseNum() {
        return restCourseNum;
    }

    public void setRestCourseNum(int restCourseNum) {
        this.restCourseNum = restCourseNum;
    }

    public int getNoCourseClassNum() {
        return noCourseClassNum;
    }

    public void setNoCourseClassNum(int noCourseClassNum) {
        this.noCourseClassNum = noCourseClassNum;
    }

    public int getNoCourseTeacherNum() {
        return noCourseTeacherNum;
    }

    public void setNoCourseTeacherNum(int noCourseTeacherNum) {
        this.noCourseTeacherNum = noCourseTeacherNum;
    }

    public int getNoCourseRoomNum() {
        return noCourseRoomNum;
    }

    public void setNoCourseRoomNum(int noCourseRoomNum) {
        this.noCourseRoomNum = noCourseRoomNum;
    }

    public int getExceptionNum() {
        return exceptionNum;
    }

    public void setExceptionNum(int exceptionNum) {
        this.exceptionNum = exceptionNum;
    }
}
