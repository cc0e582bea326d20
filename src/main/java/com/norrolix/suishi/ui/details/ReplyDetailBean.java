/*
 * A reply's author nickname and text, read-only: the class has getters but no setters.
 */
package com.norrolix.suishi.ui.details;

/**
 * A reply under a comment.
 */
public class ReplyDetailBean {
    private String nickName;
    private String content;

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }
}
