/*
 * Identifies a class by id and name; its sign count sits in the public field classSignNum, which
 * is read and written directly.
 */
package com.wellalio.education.bean;

import java.io.Serializable;

public class TeacherMoneyBean implements Serializable {
    private String classId;
    private String className;
    public String classSignNum;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
