/*
 * Request body for scheduling a class within a term by listing day numbers in days, with a start
 * date, time range, teachers and room. The lists start empty, so callers can append to them at
 * once.
 */
package com.wellalio.education.bean.req;

import com.wellalio.education.bean.CourseRequestParam;

import java.util.ArrayList;
import java.util.List;

public class CreateTermCourseReq {
    public String classId;
    public List<Integer> days = new ArrayList<>();
    public String startDate;
    public String term;
    public String endTime;
    public List<CourseRequestParam.CourseRequestTeacherParam> teachers = new ArrayList<>();
    /**
     * Same default as the free-course request: left untouched, checkType stays "withoutTeacher".
     */
    public String checkType = "withoutTeacher";
    public String remark;
    public String classType;
    public String reduceCourseHours;
    public String classRoom;
    public String startTime;

}
