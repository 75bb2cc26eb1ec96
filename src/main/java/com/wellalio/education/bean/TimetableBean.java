/*
 * Groups schedule entries under a week start timestamp. list starts as an empty ArrayList and
 * getList returns it directly, so callers can add entries in place and never see null unless
 * reflection replaces the list.
 */
package com.wellalio.education.bean;

import java.util.ArrayList;
import java.util.List;

public class TimetableBean {
    private long timestamp;//周起始时间
    private List<ScheduleBean> list = new ArrayList<>();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<ScheduleBean> getList() {
        return list;
    }
}
