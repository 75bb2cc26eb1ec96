/*
 * Sex values sent and compared as the strings "male" and "female".
 */
package com.wellalio.education.config;

public class SexConfig {
    /*男*/
    public static final String MAN = "male";
    /*女*/
    public static final String WOMEN = "female";
}
