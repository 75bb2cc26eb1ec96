/*
 * Holds the logged-in user as the login reply returns it. It has the identity, the current role
 * and all roles at the school, the state of the user's own school, and the WeChat ids. Only
 * userData has a setter, so the rest change only by parsing a new reply.
 */
package com.wellalio.education.bean;

import java.util.List;

public class LoginBean {
    private String _id;
    private String name;
    private String nickname;//微信昵称
    private String avatar;
    private String phone;
    private String sex;//male / female
    private String role;//当前身份 admin / master / teacher
    /**
     * role is one entry of this list; a user may have several, and switching between them means
     * reading role again from a new reply.
     */
    private List<String> roles;//在当前学校的全部身份
    private String lastLoginSchool;
    private String schoolName;
    /**
     * Left as text, so callers compare against these exact words, and any other value falls
     * through their checks.
     */
    private String ownSchoolState;//new / failed / available
    private String userData;//complete / notComplete
    /**
     * False by default when the key is absent.
     */
    private boolean isRegist;//是否已绑定手机号
    private String openId;
    private String unionId;
    private String province;
    private String city;
    private String area;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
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

    public String getRole() {
        return role;
    }

    public List<String> getRoles() {
        return roles;
    }

    public String getLastLoginSchool() {
        return lastLoginSchool;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getOwnSchoolState() {
        return ownSchoolState;
    }

    public String getUserData() {
        return userData;
    }

    /**
     * Lets the screen mark the profile as complete locally after saving, without logging in again.
     */
    public void setUserData(String userData) {
        this.userData = userData;
    }

    public boolean isRegist() {
        return isRegist;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }
}
