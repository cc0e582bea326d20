/*
 * The header of a course page: isFree is non-zero for a course that has to be paid for.
 */
package com.norrolix.suishi.model;

public class CourseInfoBean {
    private int id;

    private String name;

    private String cover;

    private String desc;

    private int participants;

    private int score;

    private int isFree;

    private String discountPrice;

    private String price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public int getParticipants() {
        return participants;
    }

    public int getScore() {
        return score;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getPrice() {
        return price;
    }

}
