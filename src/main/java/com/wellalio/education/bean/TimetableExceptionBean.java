/*
 * Exposes two public int counts directly, without accessors; both default to zero.
 */
package com.wellalio.education.bean;

/**
 * des:课表异常和冲突统计次数
 */
public class TimetableExceptionBean {

    /**
     * expecptionNum : 2
     * conflictNum : 3
     */

    public int expecptionNum;
    public int conflictNum;

}
