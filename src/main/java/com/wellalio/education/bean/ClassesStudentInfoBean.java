/*
 * Plain holder for one student's view of a class: class name, type, schedule and dates, teachers,
 * hour counts, enrolment counts, payment details and the student's own name, photo, phone and
 * address. All values are strings except the teacher and course-time lists. The only derived value
 * is getCoursePeriods, which joins courseTimes for display.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import com.wellalio.education.bean.resp.DisplayTeachersBean;

import java.util.List;

/**
 * 班级学生 班级信息
 */

public class ClassesStudentInfoBean {
    private String className;//班级名称
    /**
     * Each teacher entry is a DisplayTeachersBean; the setter stores the given list as is and the
     * getter returns that same list.
     */
    private List<DisplayTeachersBean> teachers;//老师 career 教龄,logo 头像,name 老师名字
    private List<String> courseTimes;//课程时段
    private String endTime;//班级结束日期
    /**
     * Remaining hours are stored as received, not computed from hourTotal and hourUsed as
     * ClassesListBean and ClassesInfoBean do.
     */
    private String hourRest;//剩余课时数
    private String hourUsed;//已上课时数
    private String hourTotal;
    private String classTypeName;//班级类别
    private String joinTime;//加入时间
    private String stuName;//学生名字
    private String startTime;//班级开始日期
    private String avatar;//学生头像
    private String addr;
    /**
     * payTime and payState are kept as raw strings with no parsing or checking.
     */
    private String payTime;
    private String invitor;//邀请人
    private String payState;
    /**
     * personNum and realPersonNum are separate figures; neither is derived from the other here.
     */
    private String personNum;//在读人数(人)
    private String realPersonNum;//实际学生人数
    private String phone;
    /**
     * formal and temp are independent strings; nothing here keeps them consistent with each other.
     */
    private String formal;//是否正式生
    private String temp;//临时生

    public void setFormal(String formal) {
        this.formal = formal;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getFormal() {
        return formal;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<DisplayTeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<DisplayTeachersBean> teachers) {
        this.teachers = teachers;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getCourseTimes() {
        return courseTimes;
    }

    public void setCourseTimes(List<String> courseTimes) {
        this.courseTimes = courseTimes;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public void setClassTypeName(String classTypeName) {
        this.classTypeName = classTypeName;
    }

    public String getHourUsed() {
        return hourUsed;
    }

    public void setHourUsed(String hourUsed) {
        this.hourUsed = hourUsed;
    }

    public String getRealPersonNum() {
        return realPersonNum;
    }

    public void setRealPersonNum(String realPersonNum) {
        this.realPersonNum = realPersonNum;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getHourRest() {
        return hourRest;
    }

    public void setHourRest(String hourRest) {
        this.hourRest = hourRest;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getInvitor() {
        return invitor;
    }

    public void setInvitor(String invitor) {
        this.invitor = invitor;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHourTotal() {
        return hourTotal;
    }

    public void setHourTotal(String hourTotal) {
        this.hourTotal = hourTotal;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    /**
     * Builds its text from courseTimes, not from a field of this name: non-empty entries are
     * joined with one space and null or empty ones are skipped, so ["Tue 18:00", null, "Thu
     * 18:00"] gives "Tue 18:00 Thu 18:00". A null list returns an empty string, never null.
     */
    public String getCoursePeriods() {
        StringBuilder courseTimes = new StringBuilder("");

        if (getCourseTimes() != null) {
            for (String string : getCourseTimes()) {
                if (TextUtils.isEmpty(string)) continue;

                // The builder's length decides the separator, so the first kept entry gets no
                // leading space even if earlier entries were skipped.
                if (!TextUtils.isEmpty(courseTimes)) {
                    courseTimes.append(" ");
                }
                courseTimes.append(string);
            }
        }

        return courseTimes.toString();
    }
}
