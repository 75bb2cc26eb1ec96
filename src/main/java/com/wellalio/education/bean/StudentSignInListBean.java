/*
 * Groups a count of expected students, a count of those signed in, and the student entries
 * themselves; both counts are Strings, so callers parse them and handle null.
 */
package com.wellalio.education.bean;

import java.util.List;

/**
 * 描述：课中日报今天的应到学生
 */
public class StudentSignInListBean {
    private String total;
    private String signNum;
    private List<StudentListBean> list;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getSignNum() {
        return signNum;
    }

    public void setSignNum(String signNum) {
        this.signNum = signNum;
    }

    public List<StudentListBean> getList() {
        return list;
    }

    public void setList(List<StudentListBean> list) {
        this.list = list;
    }
}
