/*
 * Carries the board's remaining lesson count as a public int, which is 0 when never set.
 */
package com.wellalio.education.bean;

//看板---剩余课时
public class ResetCourseBean {
    public int restCoursesNum;//剩余课时数
}
