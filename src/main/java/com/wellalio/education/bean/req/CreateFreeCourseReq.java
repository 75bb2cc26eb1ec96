/*
 * Request body for creating a non-term course series, from repeat rule, date range, weekdays and
 * time slot through teachers, room and hours to deduct. Callers fill the public fields directly,
 * and no field is checked here.
 */
package com.wellalio.education.bean.req;

import com.wellalio.education.bean.CourseRequestParam;

import java.util.ArrayList;
import java.util.List;

public class CreateFreeCourseReq {
    public String classId;
    public String startDate;
    public String endDate;
    public String repeatType;
    public String repeatPeriod;
    public String endType;
    public String courseHours;
    public List<Integer> weekDays = new ArrayList<>();
    public List<CourseRequestParam.CourseRequestTeacherParam> teachers = new ArrayList<>();
    /**
     * Starts as "withoutTeacher", so a request whose caller never sets checkType still sends that
     * value rather than null.
     */
    public String checkType = "withoutTeacher";
    public String remark;
    public String classType;
    public String reduceCourseHours;
    public String classRoom;
    public String startTime;
    public String endTime;

}
