/*
 * Holds one point of a trend chart, a date label and a count, both as text, made by the caller.
 */
package com.wellalio.education.bean;

public class DashboardInfoTrendViewBean {
    public DashboardInfoTrendViewBean(String date, String count) {
        this.date = date;
        this.count = count;
    }

    private String date;
    private String count;

    public String getDate() {
        return date;
    }

    public String getCount() {
        return count;
    }
}
