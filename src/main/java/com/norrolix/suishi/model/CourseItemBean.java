package com.norrolix.suishi.model;

/**
 * 课程项目ITEM BEAN
 */
public class CourseItemBean {
}
