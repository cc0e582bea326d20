package com.norrolix.suishi.ui.publishcommunity;

/**
 * The outcome of publishing a community post: success with the new post's id in data, or a
 * message to show.
 */
public class PublishResponseResult {
    private boolean success;
    private String message;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
