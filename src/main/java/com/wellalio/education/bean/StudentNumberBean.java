/*
 * Carries student counts as text, a total plus formal and temporary counts, with no check that
 * they add up.
 */
package com.wellalio.education.bean;

public class StudentNumberBean {
    private String totalNum;
    private String formalNum;
    private String tempNum;

    public String getTotalNum() {
        return totalNum;
    }

    public String getFormalNum() {
        return formalNum;
    }

    public String getTempNum() {
        return tempNum;
    }
}
