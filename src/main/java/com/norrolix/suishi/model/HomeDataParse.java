/*
 * Turns the home feed response JSON into a list of display cells. parseListDatas checks the
 * top-level code, walks the data array and dispatches each element by its type field to one of
 * three private helpers. Each helper binds the element to a response object through Gson, copies
 * its fields into a topic, post or activity cell, and appends that cell to the shared output list.
 * All methods are static and keep no state, so calls may happen in any order.
 */
package com.norrolix.suishi.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolix.suishi.Json.ResponsePost;
import com.norrolix.suishi.Json.ResponseTopic;
import com.norrolix.suishi.ui.styles.ContentCell;
import com.norrolix.suishi.ui.styles.StyleActivityContent;
import com.norrolix.suishi.ui.styles.StylePostContent;
import com.norrolix.suishi.ui.styles.StyleTopicContent;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataParse {
    //内容类型
    public static final int TYPE_TOPIC = 0; //话题
    public static final int TYPE_POST = 1; //投稿帖子
    public static final int TYPE_ACTIVITY=2; //活动贴

    /**
     * 解析内容列表数据
     * @param respJsonStr 接口返回的JSON字符串
     * @return 解析出的内容列表，失败时为空列表
     */
    public static List<ContentCell> parseListDatas(String respJsonStr) {
        // Created before the try so the method always returns a list, never null, whatever happens
        // below.
        List<ContentCell> datas = new ArrayList<>();
        try {
            JSONObject rspJObj = new JSONObject(respJsonStr);
            int code = rspJObj.getInt("code");
            // Read before the code check because the non-success branch logs it; getString throws
            // if the key is missing, which ends parsing with an empty list.
            String msg = rspJObj.getString("message");
            if (code == HttpCodes.SUCCESS.getValue()) {
                JSONArray jArr = rspJObj.getJSONArray("data");
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jObj = jArr.getJSONObject(i);

                    // Types other than 0, 1 and 2 match no case and are skipped without adding a
                    // cell, so the output can be shorter than the array.
                    switch (jObj.getInt("type")) {
                        case TYPE_TOPIC://话题
                            parseTopicData(jObj, datas);
                            break;
                        case TYPE_POST:
                            parsePostData(jObj, datas);
                            break;
                        case TYPE_ACTIVITY: // 活动帖子
                            parseActivityData(jObj, datas);
                            break;
                    }
                }
            } else {
                LogUtil.i("pull", msg);
            }
        } catch (JSONException e) {
            // A malformed element or missing key stops the loop here; cells parsed before the
            // error stay in datas and are returned.
            e.printStackTrace();
            LogUtil.e("error: ", e.getMessage());
        }
        return datas;
    }

    private static void parsePostData(JSONObject jObj, List<ContentCell> datas) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        // The org.json element is turned back into text so Gson can bind it; note the response
        // field createdAt is copied into the cell's createAt.
        ResponsePost responsePost = gson.fromJson(jObj.toString(), ResponsePost.class);

        StylePostContent post = new StylePostContent();
        post.desc = responsePost.content;
        post.imgs = responsePost.imgs;
        post.tags = responsePost.tags;
        post.follow = responsePost.follow;
        post.like = responsePost.like;
        post.reply = responsePost.reply;
        post.id = responsePost.id;
        post.account = responsePost.account;
        post.createAt = responsePost.createdAt;

        datas.add(post);
    }

    private static void parseTopicData(JSONObject jObj, List<ContentCell> datas) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        ResponseTopic responseTopic = gson.fromJson(jObj.toString(), ResponseTopic.class);
        // Unlike posts, topic cells also receive a title; the other copied fields match
        // parsePostData.
        StyleTopicContent topic = new StyleTopicContent();
        topic.desc = responseTopic.content;
        topic.title = responseTopic.title;
        topic.imgs = responseTopic.imgs;
        topic.tags = responseTopic.tags;
        topic.follow = responseTopic.follow;
        topic.like = responseTopic.like;
        topic.reply = responseTopic.reply;
        topic.id = responseTopic.id;
        topic.account = responseTopic.account;
        topic.createAt = responseTopic.createdAt;
        datas.add(topic);
    }

    private static void parseActivityData(JSONObject jObj, List<ContentCell>datas) {
        Gson gson=new GsonBuilder().serializeNulls().create();
        // Activity elements share ResponseTopic's shape, so they bind to the same class and differ
        // from topics only in producing a StyleActivityContent cell.
        ResponseTopic responseActivity = gson.fromJson(jObj.toString(),ResponseTopic.class);
        StyleActivityContent activity=new StyleActivityContent();
        activity.desc = responseActivity.content;
        activity.title = responseActivity.title;
        activity.imgs = responseActivity.imgs;
        activity.tags = responseActivity.tags;
        activity.follow = responseActivity.follow;
        activity.like = responseActivity.like;
        activity.reply = responseActivity.reply;
        activity.id = responseActivity.id;
        activity.account = responseActivity.account;
        activity.createAt = responseActivity.createdAt;
        datas.add(activity);
    }
}
