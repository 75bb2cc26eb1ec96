/*
 * Builds one order request through setters. It also lets the screen read back the hours, fees,
 * scholarship and discount while it recomputes a total. Serialization sends every non-null field.
 */
package com.wellalio.education.bean;

public class OrderParam {
    private String classId;
    private String classType;
    private String classHour;
    /**
     * Text in fen: 128.50 yuan is "12850".
     */
    private String totalFee;//单位分
    private String originHours;
    /**
     * Kept with originHours for a transfer from another class; both are null when the order has no
     * origin class.
     */
    private String originHoursFee;
    private String originClass;
    private String payMethod;
    private String type;
    private String student;
    private String remark;
    private String scholarship;
    private String discountFee;
    /**
     * Created with the order, so getDiscount().setType works without a null check; with type and
     * value left null, Gson sends it as an empty object.
     */
    private DiscountBean discount = new DiscountBean();

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getClassHour() {
        return classHour;
    }

    public void setClassHour(String classHour) {
        this.classHour = classHour;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setOriginHours(String originHours) {
        this.originHours = originHours;
    }

    public String getOriginHoursFee() {
        return originHoursFee;
    }

    public void setOriginHoursFee(String originHoursFee) {
        this.originHoursFee = originHoursFee;
    }

    public void setOriginClass(String originClass) {
        this.originClass = originClass;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getScholarship() {
        return scholarship;
    }

    public void setScholarship(String scholarship) {
        this.scholarship = scholarship;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public DiscountBean getDiscount() {
        return discount;
    }

    public static class DiscountBean {
        /**
         * With "rate" the value is a ratio, with "cash" an amount; the bean only stores the text,
         * and callers do the arithmetic.
         */
        private String type;//rate / cash
        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
