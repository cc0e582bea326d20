/*
 * One course of the course library and of the open-course grid, as the server lists it
 * (a map keyed by the course name; the library fills the name in from the key).
 */
package com.norrolix.suishi.model;

public class CourseRepBean {
    private int id;

    private String name;

    private String cover;

    private String desc;

    private int participants;

    private int order;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public int getParticipants() {
        return participants;
    }

    public int getOrder() {
        return order;
    }

}
