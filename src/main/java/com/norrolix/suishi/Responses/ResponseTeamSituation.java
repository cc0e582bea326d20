package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.TeamSituation;

/**
 * A team's name, score and members in "data".
 */
public class ResponseTeamSituation extends ResponseBase {
    @SerializedName("data")
    private TeamSituation teamSituation;

    public TeamSituation getTeamSituation() {
        return teamSituation;
    }
}
