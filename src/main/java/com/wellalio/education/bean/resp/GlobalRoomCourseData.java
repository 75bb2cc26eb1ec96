/*
 * Gson target for classroom course statistics: total exception and course counts plus a list of
 * GlobalRoomCourseBean entries, all reachable through getters and setters.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GlobalRoomCourseData {


    /**
     * totalExceptionNum : 0
     * totalCourseNum : 2
     */

    @SerializedName("totalExceptionNum")
    private int totalExceptionNum;
    @SerializedName("totalCourseNum")
    private int totalCourseNum;

    /**
     * Public and also wrapped by getList and setList. It starts empty, so it is non-null when
     * "list" is absent, but setList can replace it with null.
     */
    @SerializedName("list")
    public List<GlobalRoomCourseBean> list = new ArrayList<>();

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

    public List<GlobalRoomCourseBean> getList() {
        return list;
    }

    public void setList(List<GlobalRoomCourseBean> list) {
        this.list = list;
    }

}
