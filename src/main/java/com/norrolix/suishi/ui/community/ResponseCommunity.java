/*
 * Gson-mapped response whose JSON "data" array fills communityItemBeanList, next to a code and
 * message.
 */
package com.norrolix.suishi.ui.community;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.CommunityItemBean;

import java.util.List;

public class ResponseCommunity {
    public int code;
    public String message;
    @SerializedName("data")
    public List<CommunityItemBean> communityItemBeanList;
}
