package com.norrolix.suishi.ui.articlefollow;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.FollowCommunityBean;

import java.util.List;

/**
 * Gson shape of the follow feed page: the JSON "data" array is the articles of followed users.
 */
public class ResponseHFPContent {
    private int code;
    private String message;
    @SerializedName("data")
    private List<FollowCommunityBean> followPersonContentBeanList;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FollowCommunityBean> getFollowPersonContentBeanList() {
        return followPersonContentBeanList;
    }
}
