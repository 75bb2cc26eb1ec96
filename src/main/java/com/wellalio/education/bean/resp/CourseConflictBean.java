/*
 * Describes one course in a scheduling clash: what clashed, the class, class type and room names,
 * start and end times, and the teachers, each carrying its own conflict flag. Gson maps each field
 * from the JSON key in its @SerializedName, so a field can be renamed freely but the annotation
 * string must match the server. Serializable lets a whole clash, with its nested teachers, be
 * written by Java serialization. TeachersBean must stay Serializable too, or writing a non-empty
 * teachers list fails.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseConflictBean implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * "time", "teacher" or "classRoom".
     */
    @SerializedName("conflict")
    private String conflict;
    @SerializedName("className")
    private String className;
    @SerializedName("classTypeName")
    private String classTypeName;
    @SerializedName("classRoomName")
    private String classRoomName;
    /**
     * startTime and endTime are primitive longs, so a missing key or a JSON null leaves them at 0.
     */
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("teachers")
    private List<TeachersBean> teachers;

    public String getId() {
        return id;
    }

    public String getConflict() {
        return conflict;
    }

    public String getClassName() {
        return className;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public static class TeachersBean implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        /**
         * True when this teacher is the one in conflict.
         */
        @SerializedName("conflict")
        private boolean conflict;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isConflict() {
            return conflict;
        }
    }
}
