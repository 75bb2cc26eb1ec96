/*
 * Collects one student sign-in request through setters only. With no getters, the values can only
 * be read back by reflection, such as a JSON serializer building the request body.
 */
package com.wellalio.education.bean;

public class StudentSignInParam {
    private String student;
    private String type;//signIn / unSignIn / dayOff
    private String method;//manual / face
    private String addr;
    private String photo;

    public void setStudent(String student) {
        this.student = student;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
