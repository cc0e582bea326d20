package com.norrolix.suishi.model;

/**
 * 大课课程bean
 */
public class GroupCourseBean {
}
