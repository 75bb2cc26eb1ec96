/*
 * Mirrors one week view in JSON: classTypeId plus data, a list of days, each holding a date string
 * and its dayCourses. Each course gives an id, start and end times, a room name, room and teacher
 * flags, and its teachers. Gson fills every level through the @SerializedName keys, and nothing
 * here sorts. A day's list keeps its arrival order until a caller sorts it with DayCoursesBean's
 * compareTo. Dates stay as text, so callers must parse them before doing any date arithmetic.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One week of courses of a class, a room or a teacher.
 */
public class WeekOneBean {
    @SerializedName("classTypeId")
    private String classTypeId;
    /**
     * One entry per day of the week.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public String getClassTypeId() {
        return classTypeId;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * "yyyy-MM-dd".
         */
        @SerializedName("date")
        private String date;
        @SerializedName("dayCourses")
        private List<DayCoursesBean> dayCourses;

        public String getDate() {
            return date;
        }

        /**
         * Returns the parsed list itself, so sorting it, for example with Collections.sort,
         * reorders this bean's data in place. It is null when the key is missing.
         */
        public List<DayCoursesBean> getDayCourses() {
            return dayCourses;
        }

        /**
         * One course of the day. The natural order is by start time.
         */
        public static class DayCoursesBean implements Comparable<DayCoursesBean> {
            @SerializedName("id")
            private String id;
            @SerializedName("courseStartTime")
            private long courseStartTime;
            @SerializedName("courseEndTime")
            private long courseEndTime;
            @SerializedName("courseClassRoomName")
            private String courseClassRoomName;
            /**
             * True when the course has a room exception.
             */
            @SerializedName("excRoomFlag")
            private boolean excRoomFlag;
            /**
             * True when the course has a teacher exception.
             */
            @SerializedName("excTeacherFlag")
            private boolean excTeacherFlag;
            @SerializedName("teachers")
            private List<DisplayTeachersBean> teachers;

            public String getId() {
                return id;
            }

            public long getCourseStartTime() {
                return courseStartTime;
            }

            public long getCourseEndTime() {
                return courseEndTime;
            }

            public String getCourseClassRoomName() {
                return courseClassRoomName;
            }

            public boolean isExcRoomFlag() {
                return excRoomFlag;
            }

            public boolean isExcTeacherFlag() {
                return excTeacherFlag;
            }

            public List<DisplayTeachersBean> getTeachers() {
                return teachers;
            }

            @Override
            public int compareTo(DayCoursesBean o) {
                // Ordering uses courseStartTime only. Long.compare cannot overflow, so 9000
                // against 7000 gives a positive result. Equal starts compare as 0 even when the
                // ids differ, so this order is not consistent with equals, and a sorted set would
                // drop one of the two courses.
                return Long.compare(courseStartTime, o.courseStartTime);
            }
        }
    }
}
