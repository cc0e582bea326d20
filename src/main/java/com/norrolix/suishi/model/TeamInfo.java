/*
 * A team: its id and name.
 */
package com.norrolix.suishi.model;

public class TeamInfo {
    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
