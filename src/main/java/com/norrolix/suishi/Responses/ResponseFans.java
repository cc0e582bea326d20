package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.FansBean;

import java.util.List;

/**
 * Maps the JSON "data" array onto the users of a fans page; the list is null when data is null or absent.
 */
public class ResponseFans extends ResponseBase {
    @SerializedName("data")
    private List<FansBean> fansBeanList;

    public List<FansBean> getFansBeanList() {
        return fansBeanList;
    }
}
