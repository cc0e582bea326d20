package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.MyFollowBean;

import java.util.List;

/**
 * Maps the JSON "data" array onto the followed users; the list is null when data is null or absent.
 */
public class ResponseFollowers extends ResponseBase {
    @SerializedName("data")
    private List<MyFollowBean> myFollowBeanList;

    public List<MyFollowBean> getMyFollowBeanList() {
        return myFollowBeanList;
    }
}
