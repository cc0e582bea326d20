/*
 * Gson target for an article-detail reply: a code, a message and a data object holding reply
 * strings, base info, the raw article bean and a relation bitmask.
 */
package com.norrolix.suishi.Json;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.DetailBaseInfoBean;
import com.norrolix.suishi.model.DetailDataBean;

public class ResponseDetails {

    public int code;

    public String message;

    @SerializedName("data")
    public Data data;

    public class Data{

        public String[] reply;

        @SerializedName("baseInfo")
        public DetailBaseInfoBean baseInfo;

        public DetailDataBean raw;

        /**
         * Bit 0 set: the signed-in user follows the author.
         */
        public int relation;

    }

}
