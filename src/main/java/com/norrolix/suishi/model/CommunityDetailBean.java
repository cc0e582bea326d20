package com.norrolix.suishi.model;

import java.util.List;

/**
 * One community's page head: its picture, name, description, member count and the first members.
 */
public class CommunityDetailBean {
    private String name;
    private String img;
    private String desc;
    private int fnum;
    private List<CommunityItemBean> users;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public int getFnum() {
        return fnum;
    }

    public List<CommunityItemBean> getUsers() {
        return users;
    }
}
