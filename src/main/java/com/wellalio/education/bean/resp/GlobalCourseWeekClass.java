/*
 * Gson model of a week-by-week course view per class. Each CourseWeekClassesBean maps week keys to
 * WeeksBean counts, and weekConflicts holds one int per week key across all classes. LinkedHashMap
 * is used for both maps so iteration follows the order the keys arrive in the JSON.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GlobalCourseWeekClass {
    /**
     * classes : [{"classId":"","className":"","classTypeId":"","classTypeName":"","restCourses":0,"weeks":{},"conflict":false,"restCourse":0}]
     */

    @SerializedName("classes")
    private List<CourseWeekClassesBean> classes;

    /**
     * A LinkedHashMap keeps the weeks in JSON order, so code walking the map sees them in the
     * sequence the server sent.
     */
    @SerializedName("weekConflicts")
    private LinkedHashMap<String, Integer> weekConflicts;

    public List<CourseWeekClassesBean> getClasses() {
        return classes;
    }

    public void setClasses(List<CourseWeekClassesBean> classes) {
        this.classes = classes;
    }

    /**
     * Declared to return HashMap, yet the object is the LinkedHashMap field, so iteration still
     * follows insertion order while callers see the wider type.
     */
    public HashMap<String, Integer> getWeekConflicts() {
        return weekConflicts;
    }

    /**
     * Takes a LinkedHashMap, so the field keeps its ordered type whatever a caller passes in.
     */
    public void setWeekConflicts(LinkedHashMap<String, Integer> weekConflicts) {
        this.weekConflicts = weekConflicts;
    }

    /**
     * One class row in the weekly grid. It is Serializable, and its fields are Strings, primitives
     * and a LinkedHashMap of Serializable WeeksBean values, so a whole row can go through Java
     * serialization.
     */
    public static class CourseWeekClassesBean implements Serializable {

        /**
         * classId :
         * courseId :
         * className :
         * classTypeName :
         * classTypeId :
         * restCourses :
         * weeks : {}
         * conflict : false
         * restCourse : 0
         */

        @SerializedName("classId")
        private String classId;

        @SerializedName("courseId")
        private String courseId;


        @SerializedName("className")
        private String className;
        @SerializedName("classTypeName")
        private String classTypeName;
        @SerializedName("classTypeId")
        private String classTypeId;
        /**
         * "restCourses" and "restCourse" are separate JSON keys with separate fields. Each
         * defaults to 0 when its own key is absent, whatever the other holds.
         */
        @SerializedName("restCourses")
        private int restCourses;
        @SerializedName("conflict")
        private boolean conflict;
        @SerializedName("restCourse")
        private int restCourse;

        /**
         * Keys are week labels as the server sends them, and each value holds that week's total,
         * conflict flag and per-day heat map. It stays null when the key is absent.
         */
        @SerializedName("weeks")
        private LinkedHashMap<String, WeeksBean> weeks;

        public String getClassTypeId() {
            return classTypeId;
        }

        public void setClassTypeId(String classTypeId) {
            this.classTypeId = classTypeId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getClassTypeName() {
            return classTypeName;
        }

        public void setClassTypeName(String classTypeName) {
            this.classTypeName = classTypeName;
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

        public LinkedHashMap<String, WeeksBean> getWeeks() {
            return weeks;
        }

        public void setWeeks(LinkedHashMap<String, WeeksBean> weeks) {
            this.weeks = weeks;
        }

        public int getRestCourse() {
            return restCourse;
        }

        public void setRestCourse(int restCourse) {
            this.restCourse = restCourse;
        }
    }
}
