/*
 * Holds a teacher's profile, class list, class type names and teaching figures, all as plain
 * fields; getClassTypeNames is the one derived value, a display string built from the type-name
 * list.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import java.util.List;

public class TeacherDetailsBean {
    private String name;
    private String avatar;
    private String bindState;
    private String phone;
    /**
     * Null until set; callers check before iterating.
     */
    private List<ClassesListBean> classList;
    private List<String> classTypeName;
    /**
     * The figures from classNum to totalRenew are Strings, so callers parse them and must handle
     * null or non-numeric text.
     */
    private String classNum;//班级数
    private String renew;//续课率
    private String hourTotal;//总课时
    private String hourRest;//剩余课时
    private String totalRenew;//累计续课

    /**
     * Joins non-empty type names with single spaces, dropping null and empty entries; ["X", null,
     * "Y"] gives "X Y", and a null list gives an empty string, never null.
     */
    public String getClassTypeNames() {
        StringBuilder num = new StringBuilder();
        if (getClassTypeName() != null) {
            for (String classTypeName : getClassTypeName()) {
                if (TextUtils.isEmpty(classTypeName)) continue;
                // Checks the builder, not the entry, so no separator precedes the first name that
                // is kept.
                if (!TextUtils.isEmpty(num)) {
                    num.append(" ");
                }
                num.append(classTypeName);
            }
        }
        return num.toString();
    }

    public String getRenew() {
        return renew;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }

    public String getHourRest() {
        return hourRest;
    }

    public void setHourRest(String hourRest) {
        this.hourRest = hourRest;
    }

    public String getBindState() {
        return bindState;
    }

    public void setBindState(String bindState) {
        this.bindState = bindState;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getClassTypeName() {
        return classTypeName;
    }

    public void setClassTypeName(List<String> classTypeName) {
        this.classTypeName = classTypeName;
    }

    public List<ClassesListBean> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassesListBean> classList) {
        this.classList = classList;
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

    public String getClassNum() {
        return classNum;
    }

    public void setClassNum(String classNum) {
        this.classNum = classNum;
    }

    public String getTotalRenew() {
        return totalRenew;
    }

    public void setTotalRenew(String totalRenew) {
        this.totalRenew = totalRenew;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
