/*
 * Gson reply for a team's task list; getTeamTaskList() is null when the reply has no "data".
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.TeamTask;

import java.util.List;

/**
 * The tasks of a team in "data".
 */
public class ReponseTeamTask extends ResponseBase {
    @SerializedName("data")
    private List<TeamTask> teamTaskList;

    public List<TeamTask> getTeamTaskList() {
        return teamTaskList;
    }
}
