/*
 * Holds one class type with its counts, or, through the two-argument constructor, a locally built
 * entry. It also carries two view flags that screens flip on the bean itself.
 */
package com.wellalio.education.bean;

import java.io.Serializable;

public class ClassesTypeListBean implements Serializable {
    public ClassesTypeListBean() {
    }

    /**
     * Sets only id and name, so every count stays null until set elsewhere; noticeNum is the only
     * one with a setter.
     */
    public ClassesTypeListBean(String _id, String name) {
        this._id = _id;
        this.name = name;
    }

    private String _id;
    private String name;
    private String num;//班级数
    private String classTotal;
    private String stuTotal;
    private String noticeNum;
    /**
     * These flags start false and are changed only through setEdit and setSelect in the shown
     * code.
     */
    private boolean isEdit;//是否是编辑状态
    private boolean isSelect;//是否选中

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getClassTotal() {
        return classTotal;
    }

    public String getStuTotal() {
        return stuTotal;
    }

    public String getNoticeNum() {
        return noticeNum;
    }

    public void setNoticeNum(String noticeNum) {
        this.noticeNum = noticeNum;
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
}
