/*
 * The open course on show, shared by the summary page and its tabs: the course name, its cover
 * and the lesson whose comments are shown.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import androidx.lifecycle.ViewModel;

public class OpenCourseSummaryViewModel extends ViewModel {
    private String courseName;
    private String cover;
    private int lessonId;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }
}
