/*
 * Carries a student's term details and the class they belong to as two Gson-mapped nested objects,
 * each a static nested class so it can be created without an outer instance. Every field is bound
 * to an explicit JSON key with @SerializedName, and all three classes are Serializable so the
 * whole tree can be passed where Java serialization is used.
 */
package com.wellalio.education.bean;

import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：（学生 和 班级详情）
 */
public class StudentTermInfoBean implements Serializable {


    /**
     * Null when the key is absent from the JSON, as with every object and list field here; callers
     * check before reading its members.
     */
    @SerializedName("classInfo")
    private ClassInfoBean classInfo;
    @SerializedName("studentInfo")
    private StudentInfoBean studentInfo;

    public ClassInfoBean getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfoBean classInfo) {
        this.classInfo = classInfo;
    }

    public StudentInfoBean getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(StudentInfoBean studentInfo) {
        this.studentInfo = studentInfo;
    }


    public static class StudentInfoBean implements Serializable {

        /**
         * The JSON key _id is bound to the Java field id, so renaming the field leaves the mapping
         * intact while changing the annotation breaks it.
         */
        @SerializedName("_id")
        private String id;
        @SerializedName("avatar")
        private String avatar;
        /**
         * Primitive boolean, so a missing key reads as false rather than unknown.
         */
        @SerializedName("isPaid")
        private boolean isPaid;
        @SerializedName("name")
        private String name;
        @SerializedName("phone")
        private String phone;
        @SerializedName("resCourseHour")
        private int resCourseHour;
        @SerializedName("joinTime")
        private long joinTime;
        @SerializedName("invitor")
        private String invitor;
        @SerializedName("invitorName")
        private String invitorName;
        /**
         * Kept as a String although the codes are numeric, so comparisons must use string values;
         * nothing here ties it to isPaid, so the two can disagree.
         */
        @SerializedName("payState") //待支付 1, 已支付 2 | 待支付 1 , 已支付 2, 欠费 3
        private String payState;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Getter named isIsPaid after the field; the serialized key stays isPaid because of the
         * annotation.
         */
        public boolean isIsPaid() {
            return isPaid;
        }

        public void setIsPaid(boolean isPaid) {
            this.isPaid = isPaid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getResCourseHour() {
            return resCourseHour;
        }

        public void setResCourseHour(int resCourseHour) {
            this.resCourseHour = resCourseHour;
        }

        public long getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(long joinTime) {
            this.joinTime = joinTime;
        }

        public String getInvitor() {
            return invitor;
        }

        public void setInvitor(String invitor) {
            this.invitor = invitor;
        }

        public String getInvitorName() {
            return invitorName;
        }

        public void setInvitorName(String invitorName) {
            this.invitorName = invitorName;
        }

        public String getPayState() {
            return payState;
        }

        public void setPayState(String payState) {
            this.payState = payState;
        }
    }

    /**
     * Class summary with headcounts, charge and hour figures and its teacher list; the int fields
     * default to 0 when their keys are missing, so 0 cannot be told apart from absent.
     */
    public static class ClassInfoBean implements Serializable {

        @SerializedName("_id")
        private String id;
        /**
         * No relation between realPersonNum, personNum, formal and temp is enforced here; for
         * example formal plus temp is not checked against either total.
         */
        @SerializedName("realPersonNum")
        private int realPersonNum;
        @SerializedName("name")
        private String name;
        @SerializedName("personNum")
        private int personNum;
        @SerializedName("formal")
        private int formal;
        @SerializedName("temp")
        private int temp;
        @SerializedName("needCharge")
        private int needCharge;
        @SerializedName("restHour")
        private int restHour;
        /**
         * Null when absent and possibly an empty list, so callers handle both.
         */
        @SerializedName("teachers")
        private List<DisplayTeachersBean> teachers;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getRealPersonNum() {
            return realPersonNum;
        }

        public void setRealPersonNum(int realPersonNum) {
            this.realPersonNum = realPersonNum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPersonNum() {
            return personNum;
        }

        public void setPersonNum(int personNum) {
            this.personNum = personNum;
        }

        public int getFormal() {
            return formal;
        }

        public void setFormal(int formal) {
            this.formal = formal;
        }

        public int getTemp() {
            return temp;
        }

        public void setTemp(int temp) {
            this.temp = temp;
        }

        public int getNeedCharge() {
            return needCharge;
        }

        public void setNeedCharge(int needCharge) {
            this.needCharge = needCharge;
        }

        public int getRestHour() {
            return restHour;
        }

        public void setRestHour(int restHour) {
            this.restHour = restHour;
        }

        public List<DisplayTeachersBean> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<DisplayTeachersBean> teachers) {
            this.teachers = teachers;
        }

    }
}
