/*
 * Gson model of a week-by-week course view per teacher. Each CourseWeekTeacherBean holds a
 * teacher's name, avatar, id, remaining course count, conflict flag and ordered per-week WeeksBean
 * values, and weekConflicts holds the per-week values for the whole response.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

public class GlobalCourseWeekTeacher {

    /**
     * LinkedHashMap, so weeks iterate in the order the JSON lists them. Null if the key is
     * missing.
     */
    @SerializedName("weekConflicts")
    private LinkedHashMap<String, Integer> weekConflicts;

    /**
     * Unlike the room and class views, the teacher rows are read from the "data" key, so the JSON
     * must use that name for the list to be filled.
     */
    @SerializedName("data")
    private List<CourseWeekTeacherBean> data;

    public LinkedHashMap<String, Integer> getWeekConflicts() {
        return weekConflicts;
    }

    public void setWeekConflicts(LinkedHashMap<String, Integer> weekConflicts) {
        this.weekConflicts = weekConflicts;
    }

    public List<CourseWeekTeacherBean> getData() {
        return data;
    }

    public void setData(List<CourseWeekTeacherBean> data) {
        this.data = data;
    }

    /**
     * One teacher row in the weekly grid. It does not implement Serializable.
     */
    public static class CourseWeekTeacherBean{
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("teacherId")
        private String teacherId;
        /**
         * This bean uses "restCourseNum", not the "restCourses" key of the room and class rows,
         * and stays 0 when that key is missing.
         */
        @SerializedName("restCourseNum")
        private int restCourseNum;
        @SerializedName("conflict")
        private boolean conflict;
        /**
         * Week label mapped to that week's counts and conflict flag, in JSON key order.
         */
        @SerializedName("weeks")
        private LinkedHashMap<String, WeeksBean> weeks;

        public LinkedHashMap<String, WeeksBean> getWeeks() {
            return weeks;
        }

        public void setWeeks(LinkedHashMap<String, WeeksBean> weeks) {
            this.weeks = weeks;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public int getRestCourseNum() {
            return restCourseNum;
        }

        public void setRestCourseNum(int restCourseNum) {
            this.restCourseNum = restCourseNum;
        }

        public boolean isConflict() {
            return conflict;
        }

        public void setConflict(boolean conflict) {
            this.conflict = conflict;
        }
    }

}
