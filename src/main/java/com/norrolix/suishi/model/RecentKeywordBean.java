package com.norrolix.suishi.model;

/**
 * A searched keyword and the time it was searched; embedded in keyword_table.
 */
public class RecentKeywordBean {
    private long timestamp;
    private String keyword;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
