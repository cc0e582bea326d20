package com.norrolix.suishi.ui.communityrepertory;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.CommunityRepBean;

import java.util.List;

/**
 * A page of the communities of one category: the JSON "data" array.
 */
public class ResponseCommunityRep {
    public int code;
    public String message;
    @SerializedName("data")
    public List<CommunityRepBean> communityRepBeanList;
}
