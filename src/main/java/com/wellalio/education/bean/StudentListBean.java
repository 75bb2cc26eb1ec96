/*
 * Holds one student's record together with per-item flags for edit mode, selection and pending
 * pushes, all kept as plain fields with accessors and carried along when the object is serialized.
 * The status value lives in two fields that setType writes together and getType reads with a
 * fallback, and setting the sign state also raises the push-sign flag.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class StudentListBean extends SpellBean implements Serializable {
    /**
     * An int, while getType returns a String, so any comparison between the two must convert one
     * side first.
     */
    public static final int TYPE_ADD = 2;//添加学生

    private String _id;
    private String name;
    private String pinyin;
    private String avatar;
    private String bindState; // 绑定情况
    private String router_path;
    private int resCourseHour; // 剩余课时

    /**
     * Prefers stuType and falls back to type when stuType is null or empty, since
     * TextUtils.isEmpty treats both alike; for example stuType "" with type "1" yields "1". The
     * two fields differ only if one was written by something other than setType.
     */
    public String getType() {
        if (!TextUtils.isEmpty(stuType)) {
            return stuType;
        } else {
            return type;
        }
    }

    /**
     * 学生状态
     */
    private String type;

    private String stuType;

    public String getRouter_path() {
        return router_path;
    }

    public void setRouter_path(String router_path) {
        this.router_path = router_path;
    }

    public int getResCourseHour() {
        return resCourseHour;
    }

    public void setResCourseHour(int resCourseHour) {
        this.resCourseHour = resCourseHour;
    }

    private boolean correctState;
    private String signState;
    private String homeworkState;
    private String phone;//学生电话
    private String faceId;//学生人脸

    private boolean isEdit = false;
    private boolean isSelect = false;
    private boolean isPushSignState = false;
    private boolean isPushImage = false;

    public String getBindState() {
        return bindState;
    }

    public void setBindState(String bindState) {
        this.bindState = bindState;
    }

    public boolean isPushSignState() {
        return isPushSignState;
    }

    public void setPushSignState(boolean pushSignState) {
        isPushSignState = pushSignState;
    }

    /**
     * Writes both fields so that getType returns the same value whichever one it picks.
     */
    public void setType(String type) {
        this.type = type;
        this.stuType = type;
    }

    public boolean isPushImage() {
        return isPushImage;
    }

    public void setPushImage(boolean pushImage) {
        isPushImage = pushImage;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isCorrectState() {
        return correctState;
    }

    public void setCorrectState(boolean correctState) {
        this.correctState = correctState;
    }

    public String getHomeworkState() {
        return homeworkState;
    }

    public void setHomeworkState(String homeworkState) {
        this.homeworkState = homeworkState;
    }

    public String getSignState() {
        return signState;
    }

    /**
     * Also marks the sign state as pending push; a later setPushSignState(false) clears that flag,
     * but calling this setter again sets it back to true.
     */
    public void setSignState(String signState) {
        this.signState = signState;
        this.isPushSignState = true;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
