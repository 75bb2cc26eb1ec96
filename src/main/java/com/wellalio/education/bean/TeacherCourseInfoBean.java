/*
 * Holds a course's periods, sign-in tallies, term, state, time range and teacher list, where
 * several values sit under two field names each. The tally getters and getTeachersInfo prefer
 * signIn, unSignIn, waitUse and teacherInfo when they hold data and fall back to the other field,
 * so callers should read through those getters rather than the raw accessors marked @Deprecated.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import java.util.List;

public class TeacherCourseInfoBean {
    private List<String> coursePeriods;
    /**
     * 'waitTeachNum'  待上课数 （后台列表：班级详情里面 对应 待使用数 'waitUse'
     * 'notSignInNum'  未签到数 （后台列表：班级详情里面 对应 未签到数 'unSignIn'
     * 'signInNum'     已签到数（后台列表：班级详情里面 对应 已签到数 'signIn'
     */

    private String waitTeachNum;
    private String signInNum;
    private String notSignInNum;

    private String termId;
    private String state;
    private boolean isTeacher = false;
    private String startTime;
    private String endTime;
    private List<TeacherListBean> teachersInfo;
    private List<TeacherListBean> teacherInfo;
    private String dayOff;
    // 课程详情新增属性
    private String signIn; // 已签到
    private String unSignIn; // 未签到
    private String waitUse; // 待使用

    /**
     * Joins the non-empty period names with single spaces, skipping null and empty entries without
     * adding extra separators; for example ["A", "", null, "B"] gives "A B", and a null or empty
     * list gives "".
     */
    public String getCoursePeriodsName() {
        StringBuilder num = new StringBuilder();
        if (getCoursePeriods() != null) {
            for (String classTypeName : getCoursePeriods()) {
                if (TextUtils.isEmpty(classTypeName)) continue;
                // A space is added only once something has been appended, so the result never
                // starts with a separator.
                if (!TextUtils.isEmpty(num)) {
                    num.append(" ");
                }
                num.append(classTypeName);
            }
        }
        return num.toString();
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public String getDayOff() {
        return dayOff;
    }

    public void setDayOff(String dayOff) {
        this.dayOff = dayOff;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    public List<String> getCoursePeriods() {
        return coursePeriods;
    }

    public void setCoursePeriods(List<String> coursePeriods) {
        this.coursePeriods = coursePeriods;
    }

    /**
     * Returns signIn unless it is null or empty, otherwise signInNum; with signIn "" and signInNum
     * "5" the result is "5". The two getters below follow the same rule with unSignIn and waitUse.
     */
    public String getSignInNum() {
        if (!TextUtils.isEmpty(getSignIn())) {
            return getSignIn();
        } else {
            return signInNum;
        }
    }

    public void setSignInNum(String signInNum) {
        this.signInNum = signInNum;
    }

    public String getNotSignInNum() {
        if (!TextUtils.isEmpty(getUnSignIn())) {
            return getUnSignIn();
        } else {
            return notSignInNum;
        }
    }

    public void setNotSignInNum(String notSignInNum) {
        this.notSignInNum = notSignInNum;
    }

    public String getWaitTeachNum() {
        if (!TextUtils.isEmpty(getWaitUse())) {
            return getWaitUse();
        } else {
            return waitTeachNum;
        }
    }

    public void setWaitTeachNum(String waitTeachNum) {
        this.waitTeachNum = waitTeachNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<TeacherListBean> getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(List<TeacherListBean> teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    /**
     * Prefers teacherInfo whenever it is non-null, even if empty: teacherInfo [] with teachersInfo
     * [t] returns [], unlike the string getters, which skip empty values.
     */
    public List<TeacherListBean> getTeachersInfo() {
        if (getTeacherInfo() != null) {
            return getTeacherInfo();
        } else {
            return teachersInfo;
        }
    }

    public void setTeachersInfo(List<TeacherListBean> teachersInfo) {
        this.teachersInfo = teachersInfo;
    }

    /**
     * Still called by getSignInNum, so the fallback keeps working despite the deprecation.
     */
    @Deprecated
    public String getSignIn() {
        return signIn;
    }

    public void setSignIn(String signIn) {
        this.signIn = signIn;
    }

    @Deprecated
    public String getUnSignIn() {
        return unSignIn;
    }

    public void setUnSignIn(String unSignIn) {
        this.unSignIn = unSignIn;
    }

    @Deprecated
    public String getWaitUse() {
        return waitUse;
    }

    public void setWaitUse(String waitUse) {
        this.waitUse = waitUse;
    }
}
