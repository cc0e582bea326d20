package com.norrolix.suishi.model;

/*
课程ITEM BEAN
 */
public class LCourseItemBean {
}
