/*
 * Gson target for a term edit check response holding one int, restTermCourseNum, which is 0 when
 * the key is absent.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

public class TermEditCheckResp {
    @SerializedName("restTermCourseNum")
    private int restTermCourseNum;
    /**
     * 剩余的该期课程数
     */
    public int getRestTermCourseNum() {
        return restTermCourseNum;
    }

    public void setRestTermCourseNum(int restTermCourseNum) {
        this.restTermCourseNum = restTermCourseNum;
    }
}
