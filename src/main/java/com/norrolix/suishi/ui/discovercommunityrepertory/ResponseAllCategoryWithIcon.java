/*
 * Gson maps the category response; its "data" array becomes categorys, a list of
 * CategoryWithIconBean.
 */
package com.norrolix.suishi.ui.discovercommunityrepertory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseAllCategoryWithIcon {
    public int code;
    @SerializedName("data")
    public List<CategoryWithIconBean> categorys;
    public String message;
}
