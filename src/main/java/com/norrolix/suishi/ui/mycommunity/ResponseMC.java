/*
 * Gson maps the server reply onto this: a status code, a message and the list carried in the
 * "data" field.
 */
package com.norrolix.suishi.ui.mycommunity;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.MyCommunityBean;

import java.util.List;

public class ResponseMC {
    public int code;
    public String message;
    @SerializedName("data")
    List<MyCommunityBean> myCommunityBeanList;

}
