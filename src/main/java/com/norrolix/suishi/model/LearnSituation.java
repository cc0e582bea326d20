/*
 * Plain holder for a course's learning state: a float courseProgress and the int lengths of the
 * course and of the lesson, each read and written through a matching getter and setter with no
 * checks.
 */
package com.norrolix.suishi.model;

public class LearnSituation {
    private float courseProgress;

    private int courseLength;

    private int lessonLength;

    public float getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(float courseProgress) {
        this.courseProgress = courseProgress;
    }

    public int getCourseLength() {
        return courseLength;
    }

    public void setCourseLength(int courseLength) {
        this.courseLength = courseLength;
    }

    public int getLessonLength() {
        return lessonLength;
    }

    public void setLessonLength(int lessonLength) {
        this.lessonLength = lessonLength;
    }


}
