package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.FootprintBean;

import java.util.List;

/**
 * Maps the JSON "data" array onto the posts of a history page; the list is null when data is null or absent.
 */
public class ResponseFootprint extends ResponseBase {
    @SerializedName("data")
    private List<FootprintBean> footprintBeanList;

    public List<FootprintBean> getFootprintBeanList() {
        return footprintBeanList;
    }
}
