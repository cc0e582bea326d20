package com.norrolix.suishi.ui.study;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.model.CourseRepBean;

import java.util.Map;

/**
 * Courses in "data" as a map keyed by course name (kept in the server's order).
 */
public class ResponseCourseRepository extends ResponseBase {
    @SerializedName("data")
    private Map<String, CourseRepBean> courseRepBeanMap;

    public Map<String, CourseRepBean> getCourseRepBeanMap() {
        return courseRepBeanMap;
    }
}
