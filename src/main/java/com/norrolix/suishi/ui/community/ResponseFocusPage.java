package com.norrolix.suishi.ui.community;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.FollowCommunityBean;

import java.util.List;

/**
 * Gson shape of the recommend feed page: the JSON "data" array is the page of articles.
 */
public class ResponseFocusPage {
    private int code;
    private String message;
    @SerializedName("data")
    private List<FollowCommunityBean> followCommunityBeanList;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FollowCommunityBean> getFollowCommunityBeanList() {
        return followCommunityBeanList;
    }
}
