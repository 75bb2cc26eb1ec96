/*
 * Serializable pair of total and used hour counts, kept as strings, that ClassesDetailsBean copies
 * onto its class info.
 */
package com.wellalio.education.bean;

import java.io.Serializable;

public class ClassesDetailsTermBean implements Serializable {
    private String hourTotal;
    private String hourUsed;

    public String getHourTotal() {
        return hourTotal;
    }

    public void setHourTotal(String hourTotal) {
        this.hourTotal = hourTotal;
    }

    public String getHourUsed() {
        return hourUsed;
    }

    public void setHourUsed(String hourUsed) {
        this.hourUsed = hourUsed;
    }
}
