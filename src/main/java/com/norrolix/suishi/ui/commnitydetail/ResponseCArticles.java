/*
 * Carries the reply's code and message with the article list; Gson fills the fields, which have
 * getters and no setters.
 */
package com.norrolix.suishi.ui.commnitydetail;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.CommunityArticleItemBean;

import java.util.List;

/**
 * Gson shape of a page of community articles: the JSON "data" array.
 */
public class ResponseCArticles {
    private int code;
    private String message;
    /**
     * Stays null when the reply has no data key, so callers must check it.
     */
    @SerializedName("data")
    private List<CommunityArticleItemBean> articleItemBeanList;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<CommunityArticleItemBean> getArticleItemBeanList() {
        return articleItemBeanList;
    }
}
