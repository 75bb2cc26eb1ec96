/*
 * Holds a course's name, remaining hours and student counts as the server sends them; read-only.
 */
package com.wellalio.education.bean;

public class CourseInfoBean {
    private String name;
    private String restHour;
    private String formal;//正式生人数
    private String temp;//试课生人数

    public String getName() {
        return name;
    }

    public String getRestHour() {
        return restHour;
    }

    public String getFormal() {
        return formal;
    }

    public String getTemp() {
        return temp;
    }
}
