/*
 * One display group built by convert: its header title, an optional avatar, a type, and the beans
 * grouped under it.
 */
package com.wellalio.education.ui.schedule.course;

import com.wellalio.education.bean.resp.CourseConflictBean;

import java.util.ArrayList;

public class CourseConflictListItem {
    String title;
    String avatar;
    String type;
    ArrayList<CourseConflictBean> conflictBeans = new ArrayList<>();
}
