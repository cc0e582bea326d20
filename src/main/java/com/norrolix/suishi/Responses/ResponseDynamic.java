/*
 * Gson target whose data array becomes FollowDynamicBean items, beside its own code and message.
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.FollowDynamicBean;

import java.util.List;

public class ResponseDynamic {
    public int code;

    public String message;

    @SerializedName("data")
    public List<FollowDynamicBean> data;
}
