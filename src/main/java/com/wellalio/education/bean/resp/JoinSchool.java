/*
 * Describes one school membership: name, logo, days joined and state, filled by Gson from the
 * annotated keys. joinDays is an int, so a missing key reads as 0, the same as zero days.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

public class JoinSchool {
    @SerializedName("schoolName")
    private String schoolName;
    @SerializedName("schoolLogo")
    private String schoolLogo;
    @SerializedName("joinDays")
    private int joinDays;
    /**
     * "available" while joined, "deleted" after leaving.
     */
    @SerializedName("state")
    private String state;

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }

    public int getJoinDays() {
        return joinDays;
    }

    public String getState() {
        return state;
    }
}
