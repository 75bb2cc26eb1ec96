/*
 * Gathers one teaching session's view: the student roster split into all, temporary, deleted and
 * formal lists, attendance counts, sign states, and a nested course-info object. Everything is
 * plain fields with accessors except canSignin and the inner class's AmISignIn, which are public
 * and read or written directly. Nothing is computed, so the counts are not derived from the lists
 * and can disagree with their sizes.
 */
package com.wellalio.education.bean;

import java.util.List;

public class TeachDetailsBean {
    /**
     * The four lists are independent; nothing here keeps allStudents equal to the union of the
     * others, and any of them is null until set.
     */
    private List<StudentListBean> allStudents;
    private List<StudentListBean> tempStuList;
    private List<StudentListBean> deletedStuList;
    private List<StudentListBean> formalStuList;
    private CourseInfoBean courseInfo;
    /**
     * Counts are Strings, so callers parse them and handle null or non-numeric values; arriveNum
     * plus noArriveNum is not checked against allNum.
     */
    private String allNum;
    private String arriveNum;
    private String noArriveNum;
    private String signInNum;
    private String lateNum;
    private String dayOffNum;
    private String schoolId;
    /**
     * Student and teacher sign states are free-form Strings with no codes defined here.
     */
    private String stuSignState;
    private String teaSignState;
    /**只要班级用 当前老师签到情况 0 未签到 1 | 2 已签到  3 请假中    */
    private String thisTeacherSignInState;

    /**  本人是助教 且没有签到 */
    public boolean canSignin;

    public List<StudentListBean> getDeletedStuList() {
        return deletedStuList;
    }

    public void setDeletedStuList(List<StudentListBean> deletedStuList) {
        this.deletedStuList = deletedStuList;
    }

    /**
     * Returns null until set, so reaching any course field needs a null check first.
     */
    public CourseInfoBean getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfoBean courseInfo) {
        this.courseInfo = courseInfo;
    }

    public List<StudentListBean> getAllStudents() {
        return allStudents;
    }

    public void setAllStudents(List<StudentListBean> allStudents) {
        this.allStudents = allStudents;
    }

    public List<StudentListBean> getTempStuList() {
        return tempStuList;
    }

    public void setTempStuList(List<StudentListBean> tempStuList) {
        this.tempStuList = tempStuList;
    }

    public List<StudentListBean> getFormalStuList() {
        return formalStuList;
    }

    public void setFormalStuList(List<StudentListBean> formalStuList) {
        this.formalStuList = formalStuList;
    }

    public String getStuSignState() {
        return stuSignState;
    }

    public void setStuSignState(String stuSignState) {
        this.stuSignState = stuSignState;
    }

    public String getTeaSignState() {
        return teaSignState;
    }

    public void setTeaSignState(String teaSignState) {
        this.teaSignState = teaSignState;
    }

    public String getAllNum() {
        return allNum;
    }

    public void setAllNum(String allNum) {
        this.allNum = allNum;
    }

    public String getArriveNum() {
        return arriveNum;
    }

    public void setArriveNum(String arriveNum) {
        this.arriveNum = arriveNum;
    }

    public String getNoArriveNum() {
        return noArriveNum;
    }

    public void setNoArriveNum(String noArriveNum) {
        this.noArriveNum = noArriveNum;
    }

    public String getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(String signInNum) {
        this.signInNum = signInNum;
    }

    public String getLateNum() {
        return lateNum;
    }

    public void setLateNum(String lateNum) {
        this.lateNum = lateNum;
    }

    public String getDayOffNum() {
        return dayOffNum;
    }

    /**
     * Returns the raw code; since two different codes mean signed in, a signed-in check must
     * accept both.
     */
    public String getThisTeacherSignInState() {
        return thisTeacherSignInState;
    }

    public void setThisTeacherSignInState(String thisTeacherSignInState) {
        this.thisTeacherSignInState = thisTeacherSignInState;
    }

    public void setDayOffNum(String dayOffNum) {
        this.dayOffNum = dayOffNum;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Non-static inner class: each instance holds a reference to the enclosing TeachDetailsBean,
     * and creating one with new needs an outer instance, as in outer.new CourseInfoBean().
     */
    public class CourseInfoBean {
        /**
         * Course ids, names, times and counts are all Strings with no format enforced here;
         * startTime and endTime are not compared.
         */
        private String _id;
        private String classId;
        private String courseNum;
        private String className;
        private String stuNum;
        private String schoolAddr;
        private String schoolName;
        private String endTime;
        private String startTime;
        private String classRoomName;
        private String term;
        /**
         * Reuses StudentListBean, so each entry's sign state is read through its getSignState; a
         * null list means no entries were set.
         */
        private List<StudentListBean> stuSignInfo; //学生签到信息 已签到 1，未签到 2，请假中 3
        private List<TeacherListBean> teaSignInfo;//老师签到信息 已签到 1，未签到 2，请假中 3
        /**
         * Public field with no accessor, defaulting to false; its capitalized name differs from
         * the canSignin flag on the outer class, and nothing links the two.
         */
        public boolean AmISignIn;//当前用户是否可以签到


        public String getClassRoomName() {
            return classRoomName;
        }

        public void setClassRoomName(String classRoomName) {
            this.classRoomName = classRoomName;
        }

        public String getStuNum() {
            return stuNum;
        }

        public void setStuNum(String stuNum) {
            this.stuNum = stuNum;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getCourseNum() {
            return courseNum;
        }

        public void setCourseNum(String courseNum) {
            this.courseNum = courseNum;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getSchoolAddr() {
            return schoolAddr;
        }

        public void setSchoolAddr(String schoolAddr) {
            this.schoolAddr = schoolAddr;
        }

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }


        public List<StudentListBean> getStuSignInfo() {
            return stuSignInfo;
        }

        public void setStuSignInfo(List<StudentListBean> stuSignInfo) {
            this.stuSignInfo = stuSignInfo;
        }

        public List<TeacherListBean> getTeaSignInfo() {
            return teaSignInfo;
        }

        public void setTeaSignInfo(List<TeacherListBean> teaSignInfo) {
            this.teaSignInfo = teaSignInfo;
        }
    }


}
