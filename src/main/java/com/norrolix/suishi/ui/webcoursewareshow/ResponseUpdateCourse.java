package com.norrolix.suishi.ui.webcoursewareshow;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.model.LearnSituation;

/**
 * The course's learning state after a progress update, in "data".
 */
public class ResponseUpdateCourse extends ResponseBase {
    @SerializedName("data")
    private LearnSituation data;

    public LearnSituation getData() {
        return data;
    }
}
