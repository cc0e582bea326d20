/*
 * Maps a course-info reply's JSON "data" object onto one CourseInfoBean; the other reply fields
 * are the ones ResponseBase declares.
 */
package com.norrolix.suishi.ui.courselearning;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.model.CourseInfoBean;

/**
 * The course header in "data".
 */
public class ResponseCourseInfo extends ResponseBase {
    @SerializedName("data")
    private CourseInfoBean courseInfoBean;

    public CourseInfoBean getCourseInfoBean() {
        return courseInfoBean;
    }
}
