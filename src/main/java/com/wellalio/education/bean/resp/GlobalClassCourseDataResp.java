/*
 * Gson target for class-wide course statistics: two totals plus a list of GlobalClassCourseBean
 * entries. The int totals read 0 when their keys are missing.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GlobalClassCourseDataResp {

    /**
     * totalExceptionNum : 0
     * totalCourseNum : 0
     */

    @SerializedName("totalExceptionNum")
    private int totalExceptionNum;
    @SerializedName("totalCourseNum")
    private int totalCourseNum;
    /**
     * Created empty and public with no accessors, so callers read it directly and, when "list" is
     * absent, find an empty list rather than null.
     */
    @SerializedName("list")
    public List<GlobalClassCourseBean> list = new ArrayList<>();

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
}
