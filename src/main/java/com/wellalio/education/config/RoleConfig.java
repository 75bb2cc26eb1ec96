/*
 * Role strings that login() matches exactly: master and admin go to the main page, teacher to the
 * teacher home.
 */
package com.wellalio.education.config;

public class RoleConfig {

    /*超级管理员*/
    public static final String MASTER = "master";
    /*普通管理员*/
    public static final String ADMIN = "admin";
    /*教师*/
    public static final String TEACHER = "teacher";
}
