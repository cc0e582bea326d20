/*
 * Parses the reply's data object as a map: each JSON key becomes a String key, and each value is
 * read as a TeamInfo.
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.TeamInfo;

import java.util.Map;

public class ResponseTeamInfo  extends ResponseBase{
    @SerializedName("data")
    private Map<String, TeamInfo> teamInfoMap;

    public Map<String, TeamInfo> getTeamInfoMap() {
        return teamInfoMap;
    }

    public void setTeamInfoMap(Map<String, TeamInfo> teamInfoMap) {
        this.teamInfoMap = teamInfoMap;
    }
}
