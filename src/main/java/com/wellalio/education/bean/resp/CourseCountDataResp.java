/*
 * Gson target for a response body holding one int, restCourseNum, which stays 0 when the key is
 * absent.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

public class CourseCountDataResp {

    @SerializedName("restCourseNum")
    private int restCourseNum;

    public int getRestCourseNum() {
        return restCourseNum;
    }

    public void setRestCourseNum(int restCourseNum) {
        this.restCourseNum = restCourseNum;
    }
}
