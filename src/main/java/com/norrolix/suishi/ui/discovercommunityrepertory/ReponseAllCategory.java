/*
 * Gson maps the category response; its "data" array becomes categorys, a list of name strings.
 */
package com.norrolix.suishi.ui.discovercommunityrepertory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 查询获取分类的所有数据
 */
public class ReponseAllCategory {
    public int code;
    @SerializedName("data")
    public List<String> categorys;
    public String message;
}
