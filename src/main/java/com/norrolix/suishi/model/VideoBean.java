/*
 * One lesson of an open course: its id, name, video urls and the number of comments.
 */
package com.norrolix.suishi.model;

import java.util.List;

public class VideoBean {
    private int id;

    private String lesson;

    private List<String> url;

    private int reply;

    public int getId() {
        return id;
    }

    public String getLesson() {
        return lesson;
    }

    public List<String> getUrl() {
        return url;
    }

    public int getReply() {
        return reply;
    }

}
