/*
 * Serializable class record with identity, enrolment, fee, schedule and hour counts. Hour counts
 * are strings; getResHours derives remaining hours from them when both are present and falls back
 * to the stored resHours field otherwise. ClassesDetailsBean overwrites hourUsed and hourTotal
 * from its term before handing this object out.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ClassesInfoBean implements Serializable {
    private String _id;
    private String name;
    private String personNum;
    private String realPersonNum;
    private String hourTotal;
    private String hourUsed;
    private String updated;
    /**
     * courseFee is the one float field; counts are held as strings and parsed only when needed.
     */
    private float courseFee;
    private String created;
    private String school;
    private List<String> courseDay;
    private String state;
    private String classType;
    private String resHours;
    private String curTerm;

    public String getHourUsed() {
        return hourUsed;
    }

    public void setHourUsed(String hourUsed) {
        this.hourUsed = hourUsed;
    }

    /**
     * The result is hourTotal minus hourUsed whenever both are non-empty, ignoring any stored
     * resHours: "20" and "5" give "15". Used hours above the total give a negative string, e.g.
     * "3" and "5" give "-2".
     */
    public String getResHours() {
        try {
            if (!TextUtils.isEmpty(getHourUsed()) && !TextUtils.isEmpty(getHourTotal())) {
                int hourTotal = Integer.parseInt(getHourTotal());
                int hourUsed = Integer.parseInt(getHourUsed());

                return String.valueOf(hourTotal - hourUsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

        // Reached only when one of the two counts is null or empty.
        return resHours;
    }

    public void setResHours(String resHours) {
        this.resHours = resHours;
    }

    public String getHourTotal() {
        return hourTotal;
    }

    public void setHourTotal(String hourTotal) {
        this.hourTotal = hourTotal;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<String> getCourseDay() {
        return courseDay;
    }

    public void setCourseDay(List<String> courseDay) {
        this.courseDay = courseDay;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getRealPersonNum() {
        return realPersonNum;
    }

    public void setRealPersonNum(String realPersonNum) {
        this.realPersonNum = realPersonNum;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public float getCourseFee() {
        return courseFee;
    }

    public void setCourseFee(float courseFee) {
        this.courseFee = courseFee;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurTerm() {
        return curTerm;
    }

    public void setCurTerm(String curTerm) {
        this.curTerm = curTerm;
    }
}
