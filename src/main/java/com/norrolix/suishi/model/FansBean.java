package com.norrolix.suishi.model;

/**
 * One user of a user list (a community's members): account, nickname, avatar and bio.
 */
public class FansBean {
    private String account;
    private String nick;
    private String avatar;
    private String bio;

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBio() {
        return bio;
    }
}
