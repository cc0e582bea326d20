package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.AriticleRelationBean;

import java.util.List;

/**
 * The user's relation to each asked article: the JSON "data" array of {id, relation}.
 */
public class ResponseAR {
    private int code;
    private String message;
    @SerializedName("data")
    private List<AriticleRelationBean> ariticleRelationBeanList;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<AriticleRelationBean> getAriticleRelationBeanList() {
        return ariticleRelationBeanList;
    }
}
