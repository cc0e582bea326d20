/*
 * Mutable holder for one feed article, stored as flat fields with one getter and setter each and
 * no logic. The string fields and both lists stay null until they are set, so readers must check
 * imgs and fimgs before they iterate over them. The int counters and relation default to 0 when a
 * value is absent.
 */
package com.norrolix.suishi.model;

import java.util.List;

/**
 * One article of a feed (recommended, followed, a search result): its author, community and counts.
 */
public class FollowCommunityBean {
    /**
     * The id here is a String, unlike the int ids of the community beans, so it can't be compared
     * directly with those.
     */
    private String id;
    private String account;
    private String category;
    private String aimg;
    private String name;
    private String bio;
    private String content;
    /**
     * relation is a raw int, and this class defines no meaning or range for its values.
     */
    private int relation;
    private int follow;
    private int like;
    private int reply;
    private int fnum;
    private List<String> imgs;
    private List<String> fimgs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAimg() {
        return aimg;
    }

    public void setAimg(String aimg) {
        this.aimg = aimg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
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

    public int getFnum() {
        return fnum;
    }

    public void setFnum(int fnum) {
        this.fnum = fnum;
    }

    public List<String> getImgs() {
        return imgs;
    }

    /**
     * The setter keeps the list reference it is given, so later changes to that list show through
     * getImgs.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<String> getFimgs() {
        return fimgs;
    }

    /**
     * The same holds here: fimgs shares the caller's list, and the list is not copied.
     */
    public void setFimgs(List<String> fimgs) {
        this.fimgs = fimgs;
    }
}
