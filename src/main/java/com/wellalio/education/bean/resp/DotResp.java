package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DotResp {
    /**
     * "yyyy-MM".
     */
    @SerializedName("month")
    private String month;
    /**
     * The days of the month that have courses.
     */
    @SerializedName("dot")
    private List<Integer> dot;

    public String getMonth() {
        return month;
    }

    public List<Integer> getDot() {
        return dot;
    }
}
