package com.norrolix.suishi.model;

import java.util.List;

/**
 * One post of a user's history (footprint): createdAt is in milliseconds since the epoch.
 */
public class FootprintBean {
    private String id;
    private String content;
    private List<String> imgs;
    private long createdAt;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
