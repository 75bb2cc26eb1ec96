/*
 * Carries total, waiting and completed counts as text, with getters only; nothing checks that they
 * add up.
 */
package com.wellalio.education.bean;

public class TeachManageInfoBean {
    private String totalNum;
    private String waitNum;
    private String completeNum;

    public String getTotalNum() {
        return totalNum;
    }

    public String getWaitNum() {
        return waitNum;
    }

    public String getCompleteNum() {
        return completeNum;
    }
}
