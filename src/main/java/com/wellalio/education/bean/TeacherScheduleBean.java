/*
 * Holds used, total and remaining hours as Strings; nothing here checks that used plus remaining
 * equals total, and any of them may be null.
 */
package com.wellalio.education.bean;

/**
 * 描述：老师课时
 */
public class TeacherScheduleBean {
    private String hourUsed;
    private String hourTotal;
    private String hourRest;

    public String getHourUsed() {
        return hourUsed;
    }

    public void setHourUsed(String hourUsed) {
        this.hourUsed = hourUsed;
    }

    public String getHourTotal() {
        return hourTotal;
    }

    public void setHourTotal(String hourTotal) {
        this.hourTotal = hourTotal;
    }

    public String getHourRest() {
        return hourRest;
    }

    public void setHourRest(String hourRest) {
        this.hourRest = hourRest;
    }
}
