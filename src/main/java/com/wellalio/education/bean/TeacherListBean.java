/*
 * Represents one teacher entry, built on SpellBean: profile, roles, hour fee, bind state, school,
 * classes and three flags for list display. Besides plain accessors, it turns its lists into
 * display text. getRoleIds joins role codes with commas, while getClassesString and
 * getClassTypeNamesString both pass through the private join, which drops empty names and puts one
 * space between the rest. isConflict, isEdit and isSelect have setters, so callers can flag an
 * entry in place. The role list and classTypeName have no setters and can only be filled
 * reflectively.
 */
package com.wellalio.education.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class TeacherListBean extends SpellBean implements Serializable {
    private String _id;
    private String name;
    private String avatar;
    private String phone;
    private String sex;//male / female
    private String addr;
    private String remarkName;
    private List<String> role;//master / admin / teacher
    private String hourFee;//课时费
    private String bindState;//notBind 未绑定
    private String school;//所在学校，为空表示还未加入
    private String teacher;//老师的用户id
    private List<String> classes;//所带班级名称
    private List<String> classTypeName;//所带班级分类名称
    private boolean isConflict;//是否老师冲突
    private boolean isEdit;//是否是编辑状态
    private boolean isSelect;//是否选中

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public List<String> getRole() {
        return role;
    }

    public String getHourFee() {
        return hourFee;
    }

    public void setHourFee(String hourFee) {
        this.hourFee = hourFee;
    }

    public String getBindState() {
        return bindState;
    }

    public String getSchool() {
        return school;
    }

    public String getTeacher() {
        return teacher;
    }

    /**
     * Returns the held list itself, not a copy, so changes made by a caller show in this bean.
     */
    public List<String> getClasses() {
        return classes;
    }

    public boolean isConflict() {
        return isConflict;
    }

    public void setConflict(boolean conflict) {
        isConflict = conflict;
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

    /**
     * The role codes joined with commas, e.g. "teacher,admin"; "" when there is none.
     */
    public String getRoleIds() {
        // TextUtils.join appends every element as it is, skipping none, so an empty code leaves
        // two commas side by side: ["teacher", "", "admin"] gives "teacher,,admin". A null list
        // gives "".
        return role == null ? "" : TextUtils.join(",", role);
    }

    /**
     * The non-empty class names joined with single spaces; "" when there is none.
     */
    public String getClassesString() {
        return join(classes);
    }

    /**
     * The non-empty class type names joined with single spaces; "" when there is none.
     */
    public String getClassTypeNamesString() {
        return join(classTypeName);
    }

    /**
     * Builds the text in one pass. Null and empty names are skipped by TextUtils.isEmpty, and a
     * space is added only when the builder already holds a name, so there is never a leading,
     * trailing or doubled space. For example, ["Math", "", null, "Art"] gives "Math Art". A null
     * list, or one holding only empty names, gives "". A name of only spaces is not empty and is
     * kept.
     */
    private static String join(List<String> names) {
        StringBuilder builder = new StringBuilder();
        if (names != null) {
            for (String name : names) {
                if (TextUtils.isEmpty(name)) continue;
                // Testing the builder length rather than the loop position keeps the separator
                // right when the first names are skipped: with ["", "Math"], no space comes before
                // Math.
                if (builder.length() > 0) builder.append(" ");
                builder.append(name);
            }
        }
        return builder.toString();
    }
}
