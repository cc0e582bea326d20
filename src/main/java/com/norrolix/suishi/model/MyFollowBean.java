/*
 * Read-only record of a followed user. With no setters, its four private strings can be filled
 * only by reflective means such as a JSON parser, and they read null when a key is absent.
 */
package com.norrolix.suishi.model;

/**
 * A followed user.
 */
public class MyFollowBean {
    private String account;
    private String nickname;
    private String avatar;
    private String slogan;

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSlogan() {
        return slogan;
    }
}
