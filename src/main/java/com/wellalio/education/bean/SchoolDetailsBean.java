/*
 * Holds a school's profile and its document images as the server returns them. The id, name,
 * company, phone and address are read-only. The logo, ID card and two license fields have setters,
 * so a screen can put in new values after an upload and send the bean back.
 */
package com.wellalio.education.bean;

public class SchoolDetailsBean {
    private String _id;
    private String name;
    private String company;
    private String phone;
    private String addr;
    /**
     * Set again after a new image is uploaded, so the bean keeps the latest value before it is
     * submitted.
     */
    private String logo;
    /**
     * The next three are changed the same way as the logo, one setter each.
     */
    private String idCard;
    private String schoolLicense;
    private String companyLicense;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddr() {
        return addr;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSchoolLicense() {
        return schoolLicense;
    }

    public void setSchoolLicense(String schoolLicense) {
        this.schoolLicense = schoolLicense;
    }

    public String getCompanyLicense() {
        return companyLicense;
    }

    public void setCompanyLicense(String companyLicense) {
        this.companyLicense = companyLicense;
    }
}
