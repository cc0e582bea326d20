package com.norrolix.suishi.model;

/**
 * The author part ("baseInfo") of a GET /api/p/v1/{id} reply. Missing keys read as "".
 */
public class DetailBaseInfoBean {
    private String account = "";
    private String avatar = "";
    private String nick = "";
    private String bio = "";

    public String getAccount() {
        return account == null ? "" : account;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public String getNick() {
        return nick == null ? "" : nick;
    }

    public String getBio() {
        return bio == null ? "" : bio;
    }
}
