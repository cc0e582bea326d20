/*
 * Profile fetch reply; UserRepository compares code with HttpCodes.SUCCESS, then caches data.
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.UserInfoBean;

public class ResponseUserInfo {
    public int code;

    public String message;

    @SerializedName("data")
    public UserInfoBean data;
}
