/*
 * Gson target for a response body holding one int, courseNum, which stays 0 when the key is
 * absent.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

public class CourseNumDataResp {

    @SerializedName("courseNum")
    private int courseNum;

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }
}
