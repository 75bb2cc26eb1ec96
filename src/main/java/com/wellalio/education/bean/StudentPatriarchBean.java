/*
 * Describes one parent of a student: name, phone, relation and a WeChat binding flag, all
 * read-only. isEdit and isSelect are the only fields with setters, so callers can mark each entry
 * for editing or selection in place without rebuilding it.
 */
package com.wellalio.education.bean;

import java.io.Serializable;

public class StudentPatriarchBean implements Serializable {
    private String name;
    private String phone;
    private String relation;
    private boolean isBindWechat;
    private boolean isEdit;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRelation() {
        return relation;
    }

    public boolean isBindWechat() {
        return isBindWechat;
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
