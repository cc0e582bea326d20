/*
 * Posted when the open-course player switches to another lesson.
 */
package com.norrolix.suishi.events;

public class CoursewareSwitchEvent {
    private int lessonId;

    public CoursewareSwitchEvent(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getLessonId() {
        return lessonId;
    }
}
