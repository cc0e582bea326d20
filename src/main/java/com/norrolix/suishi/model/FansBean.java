package com.norrolix.suishi.model;

/**
 * A user in a list of fans (or of a community's users).
 */
public class FansBean {
    private String account;
    private String nickname;
    private String avatar;
    private String bio;

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBio() {
        return bio;
    }
}
