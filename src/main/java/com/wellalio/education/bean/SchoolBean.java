/*
 * Holds one school in the user's school list, with its state and trial data. The isSelect flag is
 * changed on screen.
 */
package com.wellalio.education.bean;

public class SchoolBean {
    private String schoolId;
    private String schoolName;
    private String logo;
    /**
     * Only "available" means the school can be entered; the other words are shown as reasons.
     */
    private String state;//available / closed / expired / new / failed
    /**
     * Text, so callers parse it before comparing against zero.
     */
    private String restDays;
    private boolean isTrial;
    /**
     * View state, false after parsing until setSelect changes it.
     */
    private boolean isSelect;

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getLogo() {
        return logo;
    }

    public String getState() {
        return state;
    }

    public String getRestDays() {
        return restDays;
    }

    public boolean isTrial() {
        return isTrial;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
