/*
 * Flat Gson target for one published article: title, author account, content, ids, counters,
 * creation time, and string arrays of images, tags and categories.
 */
package com.norrolix.suishi.Json;

/**
 * 发布文章，后台返回json数据
 */
public class ResponsePost {
    public String title;

    public String account;

    public String content;

    public String parentId;

    public int type;

    public String id;

    public int follow;

    public int like;

    public String createdAt;

    public String[] imgs;

    public int reply;

    public String[] tags;

    public String[] category;
}
