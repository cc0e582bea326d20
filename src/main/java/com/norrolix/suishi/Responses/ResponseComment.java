/*
 * Gson reply with one page of comments beside the inherited code and message; the list is null
 * without "data".
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.CommentBean;

import java.util.List;

/**
 * A page of lesson comments in "data".
 */
public class ResponseComment extends ResponseBase {
    @SerializedName("data")
    private List<CommentBean> commentBeanList;

    public List<CommentBean> getCommentBeanList() {
        return commentBeanList;
    }
}
