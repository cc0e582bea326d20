package com.norrolix.suishi.model;

/**
 * One community of a user's community list: name, member count, description and picture.
 */
public class MyCommunityBean {
    private String name;
    private int fnum;
    private String desc;
    private String img;

    public String getName() {
        return name;
    }

    public int getFnum() {
        return fnum;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }
}
