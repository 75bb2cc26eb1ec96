/*
 * Describes one term: id, name, state, and start and end times, filled by Gson. state is plain
 * text, so checks against it must match the server's spelling and case exactly. The times are
 * longs that read as 0 when their keys are missing.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TermBean implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * "unstart", "ongoing" or "finished".
     */
    @SerializedName("state")
    private String state;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
