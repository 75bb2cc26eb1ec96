/*
 * Pairs a class timetable's schedule entries with its term list; the two lists are independent,
 * and either may be null when not set.
 */
package com.wellalio.education.bean;

import java.util.List;

//排课---班级课表标签
public class ScheduleParentBean {
    private List<ScheduleBean> schemas;
    private List<TimetableTermBean> terms;

    public List<ScheduleBean> getSchemas() {
        return schemas;
    }

    public void setSchemas(List<ScheduleBean> schemas) {
        this.schemas = schemas;
    }

    public List<TimetableTermBean> getTerms() {
        return terms;
    }

    public void setTerms(List<TimetableTermBean> terms) {
        this.terms = terms;
    }
}
