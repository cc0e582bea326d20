/*
 * A member of a team: role 1 is the leader.
 */
package com.norrolix.suishi.model;

public class TeamMember {
    private String img;

    private String nickname;

    private int role;

    private int score;

    public String getImg() {
        return img;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    public int getScore() {
        return score;
    }

}
