/*
 * Holds one search result article in read-only fields with no setters. getImgs returns null when
 * the field was never filled.
 */
package com.norrolix.suishi.model;

import java.util.List;

/**
 * An article found by the search (/api/p/v1/search, "articles"): follow is its collect count.
 */
public class ArticlesSearch {
    private String id;
    private String account;
    private String content;
    private List<String> imgs;
    private int like;
    private int follow;
    private int reply;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public int getLike() {
        return like;
    }

    public int getFollow() {
        return follow;
    }

    public int getReply() {
        return reply;
    }
}
