/*
 * Payment status strings, "paid" and "waitPay", as compared elsewhere.
 */
package com.wellalio.education.config;

public class PayStatus {

    /*已经缴费*/
    public static final String YES = "paid";

    /*未缴费*/
    public static final String NO = "waitPay";
}
