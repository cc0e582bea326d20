package com.norrolix.suishi.ui.study;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.model.CourseBean;

import java.util.Map;

/**
 * The user's major courses in "data" as a map keyed by course name (kept in the server's order).
 */
public class ResponseMajorCourses extends ResponseBase {
    @SerializedName("data")
    private Map<String, CourseBean> courseBeanMap;

    public Map<String, CourseBean> getCourseBeanMap() {
        return courseBeanMap;
    }
}
