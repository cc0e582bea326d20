/*
 * Room entity that stores one cached feed item as a row, with the String id as its key. Room reads
 * and writes every field through the getter and setter pairs. The int counters default to 0 and
 * the strings and arrays to null when they are not set.
 */
package com.norrolix.suishi.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cached feed item (row of contents_table): type 0 is a topic, 1 a post, 2 an activity. imgs and
 * tags go through the database's StringArrayConverter.
 */
@Entity(tableName = "contents_table")
public class ContentsBean {
    private int type;
    @PrimaryKey
    @NonNull
    private String id;
    private String title;
    private String[] imgs;
    private String desc;
    private String[] tags;
    /**
     * follow, like and reply are plain ints with no range check, so a negative count is stored as
     * given.
     */
    private int follow;
    private int like;
    private int reply;
    /**
     * The account is kept as plain text, and this entity declares no link to the users table.
     */
    private String account;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getImgs() {
        return imgs;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
