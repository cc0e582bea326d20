/*
 * Mutable data holder for one article in a list, with a getter and setter for each field. The
 * counts start at 0 and the text fields and imgs start null until filled. relation packs several
 * flags into one int.
 */
package com.norrolix.suishi.model;

import java.util.List;

/**
 * One article of a community (or of a user's list): its author, content and counts; relation bit 2 = collected, bit 4 = liked.
 */
public class CommunityArticleItemBean {
    private String id;
    private String aname;
    private String aimg;
    private String bio;
    private String content;
    /**
     * setImgs stores the given list itself, so later changes to that list show through getImgs.
     */
    private List<String> imgs;
    private int follow;
    private int like;
    private int reply;
    /**
     * A caller tests one flag with a bitwise and on this value rather than comparing the whole
     * number.
     */
    private int relation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getAimg() {
        return aimg;
    }

    public void setAimg(String aimg) {
        this.aimg = aimg;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getRelation() {
        return relation;
    }

    /**
     * Setting relation replaces all flags at once. To change one flag, a caller combines it with
     * the current value first.
     */
    public void setRelation(int relation) {
        this.relation = relation;
    }
}
