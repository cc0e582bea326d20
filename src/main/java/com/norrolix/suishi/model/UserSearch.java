package com.norrolix.suishi.model;

/**
 * A user found by the search (/api/p/v1/search, "users").
 */
public class UserSearch {
    private String account;
    private String nick;
    private String avatar;

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
