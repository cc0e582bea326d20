/*
 * A task of a team: status 0 not started, 1 in progress, 2 handed in, 3 scored.
 */
package com.norrolix.suishi.model;

public class TeamTask {
    private int id;

    private String name;

    private String desc;

    private String image;

    /**
     * status is a raw int, and nothing here checks that it falls within the documented 0 to 3.
     */
    private int status;

    private int score;

    /**
     * A parser that matches JSON keys by field name, as Gson does by default, needs these exact
     * underscored spellings. If the fields are renamed, task_url and assignment_url are left null.
     */
    private String task_url;

    private String assignment_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }

    public int getScore() {
        return score;
    }

    public String getTask_url() {
        return task_url;
    }

    public String getAssignment_url() {
        return assignment_url;
    }

}
