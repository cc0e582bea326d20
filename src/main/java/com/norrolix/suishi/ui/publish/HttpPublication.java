/*
 * Each method puts its arguments into a form map and posts it with the caller's token through
 * HttpUtil.PostHttpTokenRequest. Every method uses its own endpoint under
 * CommonUtil.serverHallUrl. All methods are static and return nothing; the result or failure
 * arrives in the okhttp Callback the caller passes in. Arguments are put into the map as given,
 * without checks.
 */
package com.norrolix.suishi.ui.publish;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

/**
 * @file: HttpPublication.java
 * @breif: 处理PublicationFragment中发布post等的http网络请求
 */
public class HttpPublication {
    /**
     * These paths are built when the class is initialised, so a later change to serverHallUrl
     * would not reach them.
     */
    private static final String HTTP_Add_POST_TOPIC = CommonUtil.serverHallUrl + "/api/v1/article/add";
    private static final String HTTP_PUBLISH_POST = CommonUtil.serverHallUrl + "/api/blog/v1/new";
    private static final String HTTP_PUBLISH_ACTIVITY = CommonUtil.serverHallUrl + "/api/activity/v1/new";
    private static final String HTTP_PUBLISH_TOPIC = CommonUtil.serverHallUrl + "/api/article/v1/new";
    private static final String HTTP_PROMOTIONAL_ACTIVITIES = CommonUtil.serverHallUrl + "/api/v1/activity/add";
    private static final String HTTP_DEL_ACTIVITY_POST_TOPIC = CommonUtil.serverHallUrl + "/api/v1/timeline/delete";

    /**
     * imgs goes as a single string, so any joining of several pictures must happen before this
     * call.
     */
    public static void publishPost(String category, String tags, String content, String imgs, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tags", tags);
        params.put("category", category);
        params.put("content", content);
        params.put("imgs", imgs);
        HttpUtil.PostHttpTokenRequest(HTTP_PUBLISH_POST, params, token, callback);
    }

    /**
     * Same fields as publishPost plus title, sent to the topic endpoint.
     */
    public static void publishTopic(String title, String tags, String category, String content, String imgs, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("tags", tags);
        params.put("category", category);
        params.put("content", content);
        params.put("imgs", imgs);
        HttpUtil.PostHttpTokenRequest(HTTP_PUBLISH_TOPIC, params, token, callback);
    }

    /**
     * Copies all ten fields of the params object. Counts and times go as strings, with no range or
     * order check between them.
     */
    public static void publishActivity (
        PromotionalActivitiesParams promotionalActivitiesParams,
        String token,
        Callback callback
    ) {
        HashMap<String, String> params = new HashMap<>();

        params.put("title", promotionalActivitiesParams.title);
        params.put("tags", promotionalActivitiesParams.tags);
        params.put("category", promotionalActivitiesParams.category);
        params.put("content", promotionalActivitiesParams.content);
        params.put("imgs", promotionalActivitiesParams.imgs);

        params.put("purpose", promotionalActivitiesParams.purpose);
        params.put("minCnt", promotionalActivitiesParams.minCnt);
        params.put("maxCnt", promotionalActivitiesParams.maxCnt);

        params.put("startTime", promotionalActivitiesParams.startTime);
        params.put("endTime", promotionalActivitiesParams.endTime);

        HttpUtil.PostHttpTokenRequest(HTTP_PUBLISH_ACTIVITY, params, token, callback);
    }

    /**
     * Unlike publishTopic, this sends no category and targets the add endpoint.
     */
    public static void AddPostOrTopic(String title, String tags, String content, String imgs, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("tags", tags);
        params.put("content", content);
        params.put("imgs", imgs);
        HttpUtil.PostHttpTokenRequest(HTTP_Add_POST_TOPIC, params, token, callback);
    }

    /**
     * Sends just the id; the same endpoint serves activities, posts and topics.
     */
    public static void DelActivityOrPostOrTopic(String id, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtil.PostHttpTokenRequest(HTTP_DEL_ACTIVITY_POST_TOPIC, params, token, callback);
    }
}
