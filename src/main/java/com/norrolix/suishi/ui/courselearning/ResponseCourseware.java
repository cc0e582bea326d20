/*
 * Maps the JSON "data" array of a course's lessons onto a list of CoursewareBean, next to the
 * fields ResponseBase declares; the list is null when "data" is absent.
 */
package com.norrolix.suishi.ui.courselearning;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.model.CoursewareBean;

import java.util.List;

/**
 * The lessons of a course in "data".
 */
public class ResponseCourseware extends ResponseBase {
    @SerializedName("data")
    private List<CoursewareBean> coursewareBeanList;

    public List<CoursewareBean> getCoursewareBeanList() {
        return coursewareBeanList;
    }
}
