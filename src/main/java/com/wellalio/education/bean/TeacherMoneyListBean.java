/*
 * Holds one fee record of a teacher: kind, time, place, student count and an integer course fee.
 * Only getters exist, so reflection fills every field. courseFee stays a whole number, e.g. 1250,
 * until a caller converts it for display.
 */
package com.wellalio.education.bean;

public class TeacherMoneyListBean {
    private String type;//signIn / unSignIn
    private String created;//毫秒
    private int courseFee;//单位分
    private String addr;
    private String stuNum;

    public String getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    public int getCourseFee() {
        return courseFee;
    }

    public String getAddr() {
        return addr;
    }

    public String getStuNum() {
        return stuNum;
    }
}
