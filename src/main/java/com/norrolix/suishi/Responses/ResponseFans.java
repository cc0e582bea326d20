/*
 * Gson reply for a list of users; it does not extend ResponseBase, so its code and message are its
 * own private fields.
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.FansBean;

import java.util.List;

/**
 * A page of users: the JSON "data" array.
 */
public class ResponseFans {
    private int code;
    private String message;
    @SerializedName("data")
    private List<FansBean> fansBeanList;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FansBean> getFansBeanList() {
        return fansBeanList;
    }
}
