/*
 * Gson target for a reply whose data is an array of article records with the same fields as
 * ResponsePost. ArticleActionRepository parses collect and like replies with it but reads only
 * code and message.
 */
package com.norrolix.suishi.Json;

import com.google.gson.annotations.SerializedName;

/**
 * 多功能的数据
 */
public class ResponseResult {

    public int code;

    @SerializedName("data")
    public Data[] data;

    public String message;

    public static class Data{
        public String title;

        public String account;

        public String content;

        public String parentId;

        public int type;

        public String id;

        public int follow;

        public int like;

        public String createdAt;

        public String[] imgs;

        public int reply;

        public String[] tags;

        public String[] category;

    }
}
