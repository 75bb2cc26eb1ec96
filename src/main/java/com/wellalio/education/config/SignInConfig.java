/*
 * Attendance states as the exact strings used for signing in, including late and day off.
 */
package com.wellalio.education.config;

public class SignInConfig {

    /*已签到*/
    public static final String SIGN = "signIn";

    /*未签到*/
    public static final String NOT_SIGN = "unSignIn";

    /*休息*/
    public static final String DAY_OFF = "dayOff";

    /*迟到*/
    public static final String LATE = "late";
}
