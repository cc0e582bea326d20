package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;

/**
 * The result of posting a comment in "data": 1 when it was posted.
 */
public class ResponsePComment extends ResponseBase {
    @SerializedName("data")
    private int data;

    public int getData() {
        return data;
    }
}
