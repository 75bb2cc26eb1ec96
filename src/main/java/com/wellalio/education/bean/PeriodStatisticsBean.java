/*
 * Holds per-class hour statistics with their totals; list entries are read-only except for
 * classSignNum.
 */
package com.wellalio.education.bean;

import java.util.List;

public class PeriodStatisticsBean {
    private List<ListBean> list;
    private String totalFee;//单位分
    private String totalCourse;
    /**
     * Public with no getter, read directly as text.
     */
    public String completeRate;

    public List<ListBean> getList() {
        return list;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getTotalCourse() {
        return totalCourse;
    }

    public static class ListBean {
        private String classId;
        private String className;
        private String schoolName;
        /**
         * Public with no getter, read directly as text.
         */
        public String classSignNum;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getSchoolName() {
            return schoolName;
        }
    }
}
