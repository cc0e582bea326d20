/*
 * Posted after a comment on an open-course lesson was published.
 */
package com.norrolix.suishi.events;

public class CourseCommentEvent {
    private int lessonId;

    public CourseCommentEvent(int lessonId) {
        this.lessonId = lessonId;
    }
}
