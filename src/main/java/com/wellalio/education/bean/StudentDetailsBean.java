/*
 * Describes one student in full: id, name, avatar, phone, sex, birthday and join time as text, a
 * face record id, a remark name, remaining course time, the parents list and a binding flag. Each
 * private field has a getter and no setter, so its value can only arrive by reflection, such as a
 * JSON mapper, and callers cannot change it afterwards. type is the one public field and is read
 * and written directly. Serializable lets the whole object, including its StudentPatriarchBean
 * list, be written by Java serialization.
 */
package com.wellalio.education.bean;

import java.io.Serializable;
import java.util.List;

public class StudentDetailsBean implements Serializable {
    private String _id;
    private String name;
    private String avatar;
    private String phone;
    private String sex;
    private String birthday;//毫秒
    private String faceId;
    private String joinTime;//毫秒
    private String remarkName;
    private String restCourseTimeTotal;
    private List<StudentPatriarchBean> parents;
    private boolean isBinding;//是否绑定微信
    public String type;//formal / temp

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getRestCourseTimeTotal() {
        return restCourseTimeTotal;
    }

    public List<StudentPatriarchBean> getParents() {
        return parents;
    }

    public boolean isBinding() {
        return isBinding;
    }
}
