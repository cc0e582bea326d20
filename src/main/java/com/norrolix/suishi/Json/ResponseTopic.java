/*
 * Flat Gson target for one article's detail, with the same fields as ResponsePost and
 * ResponseResult.Data.
 */
package com.norrolix.suishi.Json;

/**
 * 文章详情
 */
public class ResponseTopic {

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
