/*
 * Callback receiving a clicked course's id, type and progress value.
 */
package com.norrolix.suishi.interfaces;

public interface CourseStudyClickInterface {

    //课程点击事件
    void onItemClick(String courseId, String courseType, float courseProgress);

}
