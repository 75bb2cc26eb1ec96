/*
 * Holds a paid class's details for the payment screen; read-only.
 */
package com.wellalio.education.bean;

public class PayClassesBean {
    private String name;
    private String addr;
    private String classType;
    /**
     * An int in fen, so 35.00 yuan is 3500; the highest value an int can hold is 2147483647 fen.
     */
    private int courseFee;//课时单价，单位分
    private String coursePeriods;
    /**
     * Text, unlike courseFee, so callers parse it before multiplying by the unit price.
     */
    private String hourTotal;
    private String startTime;
    private String endTime;

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getClassType() {
        return classType;
    }

    public int getCourseFee() {
        return courseFee;
    }

    public String getCoursePeriods() {
        return coursePeriods;
    }

    public String getHourTotal() {
        return hourTotal;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
