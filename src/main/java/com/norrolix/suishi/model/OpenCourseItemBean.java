/*
 * Holds one CourseRepBean list, created empty and returned as the same instance, editable in
 * place.
 */
package com.norrolix.suishi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 小课堂页课程ITEM BEAN
 */
public class OpenCourseItemBean {

    private List<CourseRepBean> courseRepBeanList = new ArrayList<>();

    public List<CourseRepBean> getCourseRepBeanList() {
        return courseRepBeanList;
    }
}
