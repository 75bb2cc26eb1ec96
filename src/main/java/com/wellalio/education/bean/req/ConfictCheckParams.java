/*
 * Holds the inputs for a schedule conflict check as public fields: class, teachers, room, repeat
 * settings, day lists, date and time range, course hours and term. The two lists start empty, so
 * callers can add to them without creating them first.
 */
package com.wellalio.education.bean.req;

import java.util.ArrayList;

public class ConfictCheckParams {

    public String classId;
    public ArrayList<String> teachers = new ArrayList<>();
    public String classRoom;
    public String type;
    public String repeatType;
    public String repeatPeriod;
    public ArrayList<Integer> weekDays = new ArrayList<>();
    public ArrayList<Integer>days = new ArrayList<>();
    public String startDate;
    public String endDate;
    public String startTime;
    public String endTime;
    public String courseHours;
    public String remark;



    public String endType;
    public String termId;

}
