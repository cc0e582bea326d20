/*
 * One lesson of a course: its learning progress (0..1) and the courseware pages (empty when
 * the user may not open it).
 */
package com.norrolix.suishi.model;

import java.util.List;

public class CoursewareBean {
    private String lesson;

    private float progress;

    private List<String> url;

    public String getLesson() {
        return lesson;
    }

    public float getProgress() {
        return progress;
    }

    public List<String> getUrl() {
        return url;
    }

}
