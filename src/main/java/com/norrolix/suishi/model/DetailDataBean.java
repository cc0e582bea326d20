package com.norrolix.suishi.model;

/**
 * The article part ("raw") of a GET /api/p/v1/{id} reply: a topic, post, activity, comment or
 * reply. follow is the collect count; purpose, the member range and the times are set for
 * activities only.
 */
public class DetailDataBean {
    private String id;
    private String title;
    private String content;
    private String purpose;
    private String startTime;
    private String endTime;
    private String createdAt;
    private int minCnt;
    private int maxCnt;
    private int follow;
    private int like;
    private int reply;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getMinCnt() {
        return minCnt;
    }

    public int getMaxCnt() {
        return maxCnt;
    }

    public int getFollow() {
        return follow;
    }

    public int getLike() {
        return like;
    }

    public int getReply() {
        return reply;
    }
}
