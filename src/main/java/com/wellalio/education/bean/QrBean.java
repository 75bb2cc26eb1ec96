/*
 * Holds the text of a QR code from a reply.
 */
package com.wellalio.education.bean;

public class QrBean {
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
