/*
 * The user's team enrolment: status 0 under review, 1 approved, 2 rejected, 3 none;
 * role 1 is the leader.
 */
package com.norrolix.suishi.model;

public class TeamRegistrationStatus {
    private int role;

    private int status;

    public int getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

}
