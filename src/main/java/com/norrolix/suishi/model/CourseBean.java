/*
 * One of the user's major courses: progress is a fraction as text ("0.45"); selected and
 * passed are "1" for true.
 */
package com.norrolix.suishi.model;

public class CourseBean {
    private String name;

    private String cover;

    private String progress;

    private String selected;

    private String passed;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getProgress() {
        return progress;
    }

    public String getSelected() {
        return selected;
    }

    public String getPassed() {
        return passed;
    }

}
