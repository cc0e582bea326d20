package com.norrolix.suishi.ui.opencoursesummary;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.model.VideoBean;

import java.util.List;

/**
 * The lessons (videos) of an open course in "data".
 */
public class ResponseVideo extends ResponseBase {
    @SerializedName("data")
    private List<VideoBean> videoBeanList;

    public List<VideoBean> getVideoBeanList() {
        return videoBeanList;
    }
}
