/*
 * Reads the reply's data object as one TeamRegistrationStatus, beside the inherited code and
 * message. A missing data key leaves it null.
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.TeamRegistrationStatus;

public class ResponseTeamStatus extends ResponseBase{
    @SerializedName("data")
    private TeamRegistrationStatus teamRegStatus;

    public TeamRegistrationStatus getTeamRegStatus() {
        return teamRegStatus;
    }

    public void setTeamRegStatus(TeamRegistrationStatus teamRegStatus) {
        this.teamRegStatus = teamRegStatus;
    }
}
