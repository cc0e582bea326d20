/*
 * Video course click callback carrying position, id, picture, price and populace.
 */
package com.norrolix.suishi.interfaces;

/**
 * 视频课程点击事件
 */
public interface VideoItemClickInterface {
    void onItemClick(int pos, String courseId, String pic, float price, int populace); //传入图片链接
}
