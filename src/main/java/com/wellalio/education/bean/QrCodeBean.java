/*
 * Holds the teacher id read from a scanned QR code.
 */
package com.wellalio.education.bean;

public class QrCodeBean {
    private String teacherId;

    public String getTeacherId() {
        return teacherId;
    }
}
