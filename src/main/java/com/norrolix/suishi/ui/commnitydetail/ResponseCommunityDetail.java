/*
 * Carries the reply's code and message with the detail; Gson fills the fields, which have only
 * getters.
 */
package com.norrolix.suishi.ui.commnitydetail;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.CommunityDetailBean;

/**
 * One community's page head: the JSON "data" object.
 */
public class ResponseCommunityDetail {
    private int code;
    private String message;
    /**
     * Stays null when the reply lacks data.
     */
    @SerializedName("data")
    private CommunityDetailBean detailBean;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public CommunityDetailBean getDetailBean() {
        return detailBean;
    }
}
