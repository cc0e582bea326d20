package com.norrolix.suishi.model;

/**
 * A purchased course of the purchase record: money and date come as display text.
 */
public class PurchaseCourseBean {
    private String courseCover;
    private String courseName;
    private String money;
    private String date;

    public String getCourseCover() {
        return courseCover;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }
}
