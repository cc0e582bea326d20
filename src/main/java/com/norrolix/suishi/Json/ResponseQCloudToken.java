/*
 * Gson target for a temporary cloud-storage credential reply: secret id and key, session token,
 * and a boxed expiry time that stays null when the key is absent.
 */
package com.norrolix.suishi.Json;

import com.google.gson.annotations.SerializedName;

public class ResponseQCloudToken {

    public int code;

    @SerializedName("data")
    public Data data;

    public String message;

    public class Data{

        public String tmpSecretId;
        public String tmpSecretKey;
        public String sessionToken;
        public Long expiredTime;

    }
}
