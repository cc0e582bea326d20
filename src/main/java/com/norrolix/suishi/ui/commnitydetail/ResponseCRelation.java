package com.norrolix.suishi.ui.commnitydetail;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.CommunityRelation;

import java.util.List;

/**
 * The user's relation to each asked community: the JSON "data" array of {relation}.
 */
public class ResponseCRelation {
    private int code;
    private String message;
    @SerializedName("data")
    private List<CommunityRelation> communityRelationList;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<CommunityRelation> getCommunityRelationList() {
        return communityRelationList;
    }
}
