/*
 * Gson target for an SMS-code request reply; Data has no fields, so only code and message carry
 * information.
 */
package com.norrolix.suishi.Json;

import com.google.gson.annotations.SerializedName;

public class ResponseSmsCode {

    public int code;

    @SerializedName("data")
    public Data data;

    public String message;

    public static class Data{

    }
}
