/*
 * Represents one class in the merged scheduling list with its progress: type, name, id, completed
 * and uncompleted counts, lesson hours and its terms. Besides its accessors, it finds the term
 * whose start and end timestamps enclose a given moment. The isEdit and isSelect flags start false
 * and change only through their setters. Because it implements Serializable, serializing it also
 * requires the stored DateScopeBean and SemesterBean objects to be serializable.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import com.maning.calendarlibrary.model.DateScopeBean;

import java.io.Serializable;
import java.util.List;

//排课---》班级合并列表，带有进度条
public class ScheduleClassesListBean implements Serializable {
    private String classType;//班级类型
    private String completeNum;//完成班级
    private String notCompleteNum;//未完成班级
    private String hourRes;//课时数
    private String className;//班级名称
    private String classId;//班级id
    private List<SemesterBean> terms;//学期
    private boolean isEdit = false;
    private boolean isSelect = false;
    private DateScopeBean scopeBean;

    public List<SemesterBean> getTerms() {
        return terms;
    }

    /**
     * Walks the terms in list order and returns the first one whose inclusive range from start to
     * end contains nowDateTimestamp. Null terms and terms missing either bound are skipped, and
     * null is returned when nothing matches or the list is null. nowDateTimestamp must use the
     * same unit as the stored strings. Example: with terms 100–200 and 150–300, now 180 gives the
     * first term, now 300 gives the second, and now 50 gives null.
     */
    public SemesterBean getCurrentTerm(long nowDateTimestamp){
        if (getTerms() != null) {
            for (SemesterBean term : getTerms()) {
                if(term==null){
                    continue;
                }
                if (TextUtils.isEmpty(term.getStartTime())
                        || TextUtils.isEmpty(term.getEndTime())) {
                    continue;
                }
                // Long.parseLong throws NumberFormatException for a bound that is non-empty but
                // not a plain integer, and that exception leaves this method.
                long startTime = Long.parseLong(term.getStartTime());
                long endTime = Long.parseLong(term.getEndTime());
                if (nowDateTimestamp >= startTime && nowDateTimestamp <= endTime) {
                    //时间落在该学期内
                    return term;
                }
            }
        }
        return null;
    }

    public DateScopeBean getScopeBean() {
        return scopeBean;
    }

    public void setScopeBean(DateScopeBean scopeBean) {
        this.scopeBean = scopeBean;
    }

    public void setTerms(List<SemesterBean> terms) {
        this.terms = terms;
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

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getHourRes() {
        return hourRes;
    }

    public void setHourRes(String hourRes) {
        this.hourRes = hourRes;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCompleteNum() {
        return completeNum;
    }

    public void setCompleteNum(String completeNum) {
        this.completeNum = completeNum;
    }

    public String getNotCompleteNum() {
        return notCompleteNum;
    }

    public void setNotCompleteNum(String notCompleteNum) {
        this.notCompleteNum = notCompleteNum;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
