/*
 * Represents one classroom in the scheduling board list: id, name, available and historical class
 * counts, remaining hours, a class count, and three list-state flags for edit, selection and
 * delete mode. The flags start false and change only through their setters.
 */
package com.wellalio.education.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//排课看板,课程安排列表
public class ScheduleRoomListBean implements Serializable {

    private String _id;
    private String availableClassNum;
    private String historyClassNum;
    /**
     * Gson fills hourRes from either the "hourRes" key or the "resHours" key, so both response
     * shapes land in one field; when writing JSON it uses "hourRes".
     */
    @SerializedName(value = "hourRes", alternate = "resHours")
    private String hourRes;
    private String name;
    /**
     * classNum is an int that is 0 when not set, while availableClassNum and historyClassNum are
     * strings, so comparing them requires parsing.
     */
    private int classNum;

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    /**
     * These flags are ordinary fields, so Java serialization carries them, and Gson reads and
     * writes them under these names like any other field.
     */
    private boolean isEdit = false;
    private boolean isSelect = false;
    private boolean isDeleteMode = false;

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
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

    public String getHourRes() {
        return hourRes;
    }

    public void setHourRes(String hourRes) {
        this.hourRes = hourRes;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getHistoryClassNum() {
        return historyClassNum;
    }

    public void setHistoryClassNum(String historyClassNum) {
        this.historyClassNum = historyClassNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvailableClassNum() {
        return availableClassNum;
    }

    public void setAvailableClassNum(String availableClassNum) {
        this.availableClassNum = availableClassNum;
    }
}
