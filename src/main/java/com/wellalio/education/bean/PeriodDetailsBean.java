/*
 * Describes one class's lesson record for a member: school and class name, total, attended and
 * absent lesson counts, the total fee, and a list of per-lesson entries. Each ListBean entry holds
 * sign time, order, state, fee, classroom and addresses, and picks the address it reports based on
 * its state. Counts are strings and fees are floats; nothing here checks that the entry fees add
 * up to totalFee or that the list size matches totalNum.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import java.util.List;

//成员---班级课时详情对象
public class PeriodDetailsBean {
    private String schoolName;
    private List<ListBean> list;
    private String totalNum;//总课时数
    private String completeNum;//已上课时数
    private String notSignNum;//旷课数

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Kept separately from the per-entry fees and never computed from them here.
     */
    private float totalFee;
    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getCompleteNum() {
        return completeNum;
    }

    public void setCompleteNum(String completeNum) {
        this.completeNum = completeNum;
    }

    public String getNotSignNum() {
        return notSignNum;
    }

    public void setNotSignNum(String notSignNum) {
        this.notSignNum = notSignNum;
    }

    /**
     * A non-static inner class, so building one in code needs an enclosing instance, as in
     * outer.new ListBean().
     */
    public class ListBean {
        private String signTime;
        private String sort;
        private String state;
        private float fee;
        private String classRoomName;
        private String signAddr;//地址
        private String schoolAddr;//学校地址
        public String getSignTime() {
            return signTime;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public float getFee() {
            return fee;
        }

        public void setFee(float fee) {
            this.fee = fee;
        }

        public String getClassRoomName() {
            return classRoomName;
        }

        public void setClassRoomName(String classRoomName) {
            this.classRoomName = classRoomName;
        }

        /**
         * When state is "signIn" the stored signAddr is returned as is. For any other state the
         * address is built from schoolAddr followed by classRoomName, and signAddr is used only
         * when both of those are empty. Example: state "signIn" with signAddr "Gate" gives "Gate";
         * any other state with schoolAddr "A" and classRoomName "101" gives "A101"; schoolAddr
         * null with classRoomName "101" gives "101".
         */
        public String getSignAddr() {
            //如果是签到则直接拿接口里面的地址
            if(TextUtils.equals("signIn",getState())){
                return signAddr;
            }else{
                //排课就是 教室和地址
                if(TextUtils.isEmpty(getClassRoomName())&&TextUtils.isEmpty(getSchoolAddr())){
                    return signAddr;
                }

                // The two parts are joined with no separator, and an empty or null part adds
                // nothing.
                StringBuilder builder = new StringBuilder();
                builder.append(TextUtils.isEmpty(getSchoolAddr())?"":getSchoolAddr());
                builder.append(TextUtils.isEmpty(getClassRoomName())?"":getClassRoomName());
                return builder.toString();
            }
        }

        public void setSignAddr(String signAddr) {
            this.signAddr = signAddr;
        }

        public String getSchoolAddr() {
            return schoolAddr;
        }

        public void setSchoolAddr(String schoolAddr) {
            this.schoolAddr = schoolAddr;
        }
    }
}
