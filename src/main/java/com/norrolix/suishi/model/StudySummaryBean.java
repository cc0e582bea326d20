/*
 * The study summary: level, days of study in a row and score.
 */
package com.norrolix.suishi.model;

public class StudySummaryBean {
    private String level;

    private int lasting;

    private int score;

    public String getLevel() {
        return level;
    }

    public int getLasting() {
        return lasting;
    }

    public int getScore() {
        return score;
    }

}
