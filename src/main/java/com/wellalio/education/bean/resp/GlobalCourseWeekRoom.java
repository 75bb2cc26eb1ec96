/*
 * Gson model of a week-by-week course view per classroom. Each CourseWeekRoomBean carries a room's
 * id, name, remaining courses, conflict flag and per-week WeeksBean counts, and weekConflicts
 * holds a number per week key for the whole response. Both maps are LinkedHashMap, so iteration
 * follows the JSON key order.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

public class GlobalCourseWeekRoom {


    /**
     * Ordered per-week values for all rooms together. The field is null when the key is missing,
     * not an empty map.
     */
    @SerializedName("weekConflicts")
    private LinkedHashMap<String, Integer> weekConflicts;

    @SerializedName("classRooms")
    private List<CourseWeekRoomBean> classRooms;

    public LinkedHashMap<String, Integer> getWeekConflicts() {
        return weekConflicts;
    }

    public void setWeekConflicts(LinkedHashMap<String, Integer> weekConflicts) {
        this.weekConflicts = weekConflicts;
    }

    public List<CourseWeekRoomBean> getClassRooms() {
        return classRooms;
    }

    public void setClassRooms(List<CourseWeekRoomBean> classRooms) {
        this.classRooms = classRooms;
    }

    /**
     * One room row. Unlike the class row bean, it does not implement Serializable, so it cannot go
     * through Java serialization as is.
     */
    public static class CourseWeekRoomBean{
        @SerializedName("classRoomId")
        private String classRoomId;
        @SerializedName("classRoomName")
        private String classRoomName;
        /**
         * Read from "restCourses" and left at 0 when the server omits it.
         */
        @SerializedName("restCourses")
        private int restCourses;
        @SerializedName("conflict")
        private boolean conflict;

        /**
         * Week label mapped to that week's WeeksBean, kept in JSON order. It is null when the key
         * is absent.
         */
        @SerializedName("weeks")
        private LinkedHashMap<String, WeeksBean> weeks;

        public LinkedHashMap<String, WeeksBean> getWeeks() {
            return weeks;
        }

        public void setWeeks(LinkedHashMap<String, WeeksBean> weeks) {
            this.weeks = weeks;
        }

        public String getClassRoomName() {
            return classRoomName;
        }

        public void setClassRoomName(String classRoomName) {
            this.classRoomName = classRoomName;
        }

        public String getClassRoomId() {
            return classRoomId;
        }

        public void setClassRoomId(String classRoomId) {
            this.classRoomId = classRoomId;
        }

        public int getRestCourses() {
            return restCourses;
        }

        public void setRestCourses(int restCourses) {
            this.restCourses = restCourses;
        }

        public boolean isConflict() {
            return conflict;
        }

        public void setConflict(boolean conflict) {
            this.conflict = conflict;
        }


    }

}
