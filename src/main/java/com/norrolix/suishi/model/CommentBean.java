package com.norrolix.suishi.model;

/**
 * One comment of a post or a lesson, as the server lists it.
 */
public class CommentBean {
    private String id;
    private String nick;
    private String avatar;
    private String content;
    /** Milliseconds since the epoch. */
    private long createAt;
    /** Counts, shown as text. */
    private String like = "0";
    private String reply = "0";

    public CommentBean() {
    }

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getLike() {
        return like;
    }

    public String getReply() {
        return reply;
    }
}
