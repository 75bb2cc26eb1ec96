/*
 * Gson target for per-teacher course statistics: total exception and course counts plus a list of
 * GlobalTeacherCourseBean entries, with getters and setters for each.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师课程统计返回
 */
public class GlobalTeacherCourseData {

    /**
     * totalExceptionNum : 0
     * totalCourseNum : 0
     */

    @SerializedName("totalExceptionNum")
    private int totalExceptionNum;
    @SerializedName("totalCourseNum")
    private int totalCourseNum;

    /**
     * Starts as an empty ArrayList, so code reading it needs no null check when the response omits
     * "list". A later setList call can still store null here.
     */
    @SerializedName("list")
    public List<GlobalTeacherCourseBean> list = new ArrayList<>();

    public int getTotalExceptionNum() {
        return totalExceptionNum;
    }

    public void setTotalExceptionNum(int totalExceptionNum) {
        this.totalExceptionNum = totalExceptionNum;
    }

    public int getTotalCourseNum() {
        return totalCourseNum;
    }

    public void setTotalCourseNum(int totalCourseNum) {
        this.totalCourseNum = totalCourseNum;
    }

    public List<GlobalTeacherCourseBean> getList() {
        return list;
    }

    public void setList(List<GlobalTeacherCourseBean> list) {
        this.list = list;
    }

}
