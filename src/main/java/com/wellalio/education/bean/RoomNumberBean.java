/*
 * Holds classroom counts for the scheduling plan: total rooms, rooms with lessons and rooms
 * without. All three are strings kept as set, and nothing checks that the two parts add up to the
 * total.
 */
package com.wellalio.education.bean;

//排课计划---》//教室课时数
public class RoomNumberBean {
    private String classRoomTotal;

    private String noCourseNum;
    private String hasCourseNum;

    public String getHasCourseNum() {
        return hasCourseNum;
    }

    public void setHasCourseNum(String hasCourseNum) {
        this.hasCourseNum = hasCourseNum;
    }

    public String getClassRoomTotal() {
        return classRoomTotal;
    }

    public void setClassRoomTotal(String classRoomTotal) {
        this.classRoomTotal = classRoomTotal;
    }

    public String getNoCourseNum() {
        return noCourseNum;
    }

    public void setNoCourseNum(String noCourseNum) {
        this.noCourseNum = noCourseNum;
    }
}
