/*
 * Gson target for a search reply: a code, a message and an array of entries, each with a name,
 * description, image, id and the integer fields fnum and join.
 */
package com.norrolix.suishi.Json;

import com.google.gson.annotations.SerializedName;

/**
 * 搜索返回的问题列表的数据
 */
public class ResponseSearch {


    public int code;

    @SerializedName("data")
    public Data[] data;

    public String message;

    public static class Data {

        public String desc;

        public int fnum;

        public String name;

        public int id;

        public int join;

        public String img;

    }
}
