package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;

/**
 * The last check-in time (ms since the epoch) in "data", null when there is none.
 */
public class ResponseCheckin extends ResponseBase {
    @SerializedName("data")
    private Long data;

    public Long getData() {
        return data;
    }
}
