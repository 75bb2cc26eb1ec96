/*
 * A term's start and end times as longs, with getters only, so reflection fills them.
 */
package com.wellalio.education.bean;

public class TimetableTermBean {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
