/*
 * Collected-item fields: ids, author details, text, image and tag arrays, and follow, like and
 * reply counts.
 */
package com.norrolix.suishi.model;

public class MyCollectBean {

    private String id;
    private String account;
    private String headImage;
    private String nickname;
    private String desc;
    private String createAt;
    private String[] imgs;
    private String[] tags;

    private int follow;
    private int like;
    private int reply;
}
