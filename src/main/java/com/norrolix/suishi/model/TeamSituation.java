/*
 * A team's name, score and members.
 */
package com.norrolix.suishi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamSituation {
    private String name;

    private int score;

    /**
     * The annotation makes Gson fill teamMemberList from the JSON key "members". The field can be
     * renamed freely, but changing the annotation stops the list from being filled.
     */
    @SerializedName("members")
    private List<TeamMember> teamMemberList;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public List<TeamMember> getTeamMemberList() {
        return teamMemberList;
    }
}
