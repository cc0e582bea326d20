package com.norrolix.suishi.ui.details;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.ArticleDetailBean;

/**
 * GET /api/p/v1/{id} read as a post (PostDetailViewModel); the same reply that ResponseDetails
 * reads for topics and activities.
 */
public class ResponseADetail {
    private int code;
    private String message;
    @SerializedName("data")
    private ArticleDetailBean articleDetailBean;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArticleDetailBean getArticleDetailBean() {
        return articleDetailBean;
    }
}
