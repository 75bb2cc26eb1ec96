/*
 * Serializable list row for a class: schedule, hour counts, fees, teachers, terms and student
 * counts as read from JSON, plus three screen flags for edit mode, pending deletion and selection.
 * getResHours fills in remaining hours when none was supplied, getCoursePeriodsName joins the
 * periods for display, and convet2ClassesInfoBean copies a subset of fields into a
 * ClassesInfoBean.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassesListBean implements Serializable {
    private String name;
    private String hourTotal;
    private String hourUsed;
    private String startTime;
    private String endTime;
    private String personNum;
    private String _id;
    /**
     * The three flags below carry screen state rather than class data; they start false.
     */
    private boolean isEdit = false;//管理班级页面，判断是否是编辑状态
    private boolean isToDel = false;//已在删除
    private boolean isSelect = false;//是否选中
    private List<String> coursePeriods; // 上课时段
    private String state;
    private String courseFee;
    private String resHours;
    private List<TeacherListBean> teachers;
    private String termNum;
    private List<String> termIds;
    private String realPersonNum;//实际学生人数
    /**
     * needCharge is an int flag, so an absent value reads as 0.
     */
    private int needCharge;//是否需要收费
    /**
     * Gson fills this from either a "hourRest" or a "restHour" key and writes it back under
     * "hourRest"; a missing key leaves 0.
     */
    @SerializedName(value = "hourRest", alternate = "restHour")
    private int hourRest;//剩余课时数

    /**
     * formal and temp are kept as strings exactly as received.
     */
    private String formal;//是否正式生
    private String temp;//临时生

    public int getHourRest() {
        return hourRest;
    }

    public void setHourRest(int hourRest) {
        this.hourRest = hourRest;
    }

    public boolean isToDel() {
        return isToDel;
    }

    public void setToDel(boolean toDel) {
        isToDel = toDel;
    }

    public String getFormal() {
        return formal;
    }

    public void setFormal(String formal) {
        this.formal = formal;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(int needCharge) {
        this.needCharge = needCharge;
    }

    public String getRealPersonNum() {
        return realPersonNum;
    }

    public void setRealPersonNum(String realPersonNum) {
        this.realPersonNum = realPersonNum;
    }

    public List<String> getTermIds() {
        return termIds;
    }

    public void setTermIds(List<String> termIds) {
        this.termIds = termIds;
    }

    public String getTermNum() {
        return termNum;
    }

    public void setTermNum(String termNum) {
        this.termNum = termNum;
    }

    public List<TeacherListBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherListBean> teachers) {
        this.teachers = teachers;
    }

    /**
     * A stored resHours wins; only when it is null or empty is the value computed from hourTotal
     * minus hourUsed, e.g. "30" and "12" give "18". This is the reverse of ClassesInfoBean, which
     * prefers the computed figure.
     */
    public String getResHours() {
        try {
            if (TextUtils.isEmpty(resHours)) {
                int hourTotal = Integer.parseInt(getHourTotal());
                int hourUsed = Integer.parseInt(getHourUsed());
                return String.valueOf(hourTotal - hourUsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        return resHours;
    }

    public void setResHours(String resHours) {
        this.resHours = resHours;
    }

    public String getCourseFee() {
        return courseFee;
    }

    public void setCourseFee(String courseFee) {
        this.courseFee = courseFee;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Joins non-empty periods with single spaces, skipping null and empty entries: ["Mon", "",
     * "Wed"] gives "Mon Wed"; a null list gives an empty string.
     */
    public String getCoursePeriodsName() {
        StringBuilder periods = new StringBuilder("");

        if (getCoursePeriods() != null) {
            for (String string : getCoursePeriods()) {
                if (TextUtils.isEmpty(string)) continue;

                if (!TextUtils.isEmpty(periods)) {
                    periods.append(" ");
                }
                periods.append(string);
            }
        }

        return periods.toString();
    }

    public List<String> getCoursePeriods() {
        return coursePeriods;
    }

    public void setCoursePeriods(List<String> coursePeriods) {
        this.coursePeriods = coursePeriods;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getHourTotal() {
        return hourTotal;
    }

    public void setHourTotal(String hourTotal) {
        this.hourTotal = hourTotal;
    }

    public String getHourUsed() {
        return hourUsed;
    }

    public void setHourUsed(String hourUsed) {
        this.hourUsed = hourUsed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies id, personNum, name and fee only; hour counts, state and schedule are left unset.
     * Float.valueOf needs a numeric courseFee: "12.5" becomes 12.5f, while null or "" throws.
     */
    public ClassesInfoBean convet2ClassesInfoBean() {
        ClassesInfoBean classesInfoBean = new ClassesInfoBean();

        classesInfoBean.set_id(get_id());
        classesInfoBean.setPersonNum(getPersonNum());
        classesInfoBean.setName(getName());
        classesInfoBean.setCourseFee(Float.valueOf(getCourseFee()));

        return classesInfoBean;
    }
}
