/*
 * Item click callback carrying an image URL, a title and a type.
 */
package com.norrolix.suishi.interfaces;

/**
 * 每个item点击事件
 */
public interface ItemClickInterface {
    void onItemClick(String headUrl, String title, int type); //传入图片链接




}
