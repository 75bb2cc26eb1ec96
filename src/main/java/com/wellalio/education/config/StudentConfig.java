/*
 * Student account states as strings: not registered, not paid, temporary or formal.
 */
package com.wellalio.education.config;

public class StudentConfig {
    /*未注册用户*/
    public static final String NOT_REGIST = "notRegist";
    /*未支付用户*/
    public static final String NOT_PAID = "notPaid";
    /*临时用户*/
    public static final String TEMP = "temp";
    /*正式用户*/
    public static final String FORMAL = "formal";
}
