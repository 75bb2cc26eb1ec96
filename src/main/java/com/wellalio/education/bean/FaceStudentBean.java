/*
 * Carries one student found by a face search: id, name, phone, avatar, finished and unfinished
 * class hours, the classes the student is in, and whether the student belongs to this school.
 * Besides its accessors, it joins the names of the engaged classes into one space-separated line
 * for display. FaceSearchBean calls get_id to decide whether a match exists. Because it implements
 * Serializable, serializing it with a non-empty class list works only if ClassesListBean is
 * serializable too.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FaceStudentBean implements Serializable {

    /**
     * Gson fills _id from either the "_id" key or the "id" key, so both response shapes map here;
     * when writing JSON it uses "_id".
     */
    @SerializedName(value  = "_id", alternate = {"id"})
    private String _id;
    private String name;
    private String phone;
    private List<ClassesListBean> engagedClasses;
    private String avatar;
    private String unfinishedClassHours;
    private String finishedClassHours;
    /**
     * The flag is false when it is never set.
     */
    private boolean isInThisSchool;

    public List<ClassesListBean> getEngagedClasses() {
        return engagedClasses;
    }

    public void setEngagedClasses(List<ClassesListBean> engagedClasses) {
        this.engagedClasses = engagedClasses;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUnfinishedClassHours() {
        return unfinishedClassHours;
    }

    public void setUnfinishedClassHours(String unfinishedClassHours) {
        this.unfinishedClassHours = unfinishedClassHours;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFinishedClassHours() {
        return finishedClassHours;
    }

    public void setFinishedClassHours(String finishedClassHours) {
        this.finishedClassHours = finishedClassHours;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /*
     * 获取参与的班级名称，使用空格分割班级名称
     * */
    public String getEngagedClassesName() {
        // Skips null entries and puts one space before each name after the first non-empty text.
        // Example: classes named "Art", null, "Math" give "Art Math"; a null or empty list gives
        // "". An empty first name leaves the builder empty, so the next name gets no leading
        // space.
        StringBuilder sbClasses = new StringBuilder();
        if (getEngagedClasses() != null) {
            for (ClassesListBean classBean : getEngagedClasses()) {
                if (classBean == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(sbClasses)) {
                    sbClasses.append(" ");
                }
                sbClasses.append(classBean.getName());
            }
        }
        return TextUtils.isEmpty(sbClasses) ? "" : sbClasses.toString();
    }

    public boolean isInThisSchool() {
        return isInThisSchool;
    }

    public void setInThisSchool(boolean inThisSchool) {
        isInThisSchool = inThisSchool;
    }
}
