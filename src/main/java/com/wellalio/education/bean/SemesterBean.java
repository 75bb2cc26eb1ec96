/*
 * Carries one semester's id with its start and end bounds held as text, so callers must parse the
 * bounds to numbers before comparing them: as strings, "9" sorts after "10".
 */
package com.wellalio.education.bean;

import java.io.Serializable;

public class SemesterBean implements Serializable {
    private String _id;
    private String startTime;//毫秒
    private String endTime;//毫秒

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
