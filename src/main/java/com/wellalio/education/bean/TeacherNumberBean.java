/*
 * Carries teacher counts as text, a total plus admin and teacher counts, with no check that they
 * add up.
 */
package com.wellalio.education.bean;

public class TeacherNumberBean {
    private String totalNum;
    private String adminNum;
    private String teacherNum;

    public String getTotalNum() {
        return totalNum;
    }

    public String getAdminNum() {
        return adminNum;
    }

    public String getTeacherNum() {
        return teacherNum;
    }
}
