/*
 * Holds a list of sign-in records together with total and remaining course counts as text; each
 * nested record gives a creation time, a kind, a school place, a place and a classroom name. The
 * outer fields, created and type have getters but no setters, so only reflection, such as a JSON
 * mapper, can fill them. Of the place fields, schoolAddr can be both read and set, while addr and
 * classRoomName can only be set through their accessors.
 */
package com.wellalio.education.bean;

import java.util.List;

public class SignInBean {
    private List<SignInListBean> list;
    private String totalCourse;
    private String restCourse;

    public List<SignInListBean> getList() {
        return list;
    }

    public String getTotalCourse() {
        return totalCourse;
    }

    public String getRestCourse() {
        return restCourse;
    }

    public static class SignInListBean {
        private String created;//毫秒
        private String type;//signIn / dayOff / late / unSignIn
        private String schoolAddr;
        private String addr;
        private String classRoomName;

        public String getCreated() {
            return created;
        }

        public String getType() {
            return type;
        }

        public String getSchoolAddr() {
            return schoolAddr;
        }

        public void setSchoolAddr(String schoolAddr) {
            this.schoolAddr = schoolAddr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setClassRoomName(String classRoomName) {
            this.classRoomName = classRoomName;
        }
    }
}
