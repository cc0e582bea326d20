/*
 * Sends the signed-in user's requests to user and article endpoints on the server, each joined to
 * one of the two base URLs held in CommonUtil. Every method puts its parameters into a fresh
 * HashMap and passes it, the token and an OkHttp Callback to HttpUtil. Listings, profile reads and
 * batch lookups go out as GET requests, while profile updates and feedback go out as POST
 * requests. Nothing is kept between calls apart from the constant URLs, and results reach the
 * caller only through the callback.
 */
package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

/**
 * Holds no instances or mutable state, so the static methods can be called from any caller in any
 * order.
 */
public class HttpUser {
    //获取本用户的所有粉丝
    private static final String HTTP_MY_FANS = CommonUtil.serverUrl + "/api/user/v1/fans";
    //获取本用户关注的所有人
    private static final String HTTP_FOLLOWER = CommonUtil.serverUrl + "/api/user/v1/follower";
    //获取本用户收藏的所有内容
    private static final String HTTP_MY_COLLECT = CommonUtil.serverHallUrl + "/api/article/v1/collect/content";
    //获取本用户的足迹
    private static final String HTTP_FOOTPRINT = CommonUtil.serverHallUrl + "/api/article/v1/history";
    //更新用户信息
    private static final String HTTP_UPDATE_USER_INFO = CommonUtil.serverUrl + "/api/user/v1/updateInfo";
    //用户反馈
    private static final String HTTP_FEEDBACK = CommonUtil.serverHallUrl + "/api/feedback/v1";
    //获取用户详细信息
    private static final String HTTP_SELF_USER_INFO = CommonUtil.serverUrl +  "/api/user/v1/info";
    //批量获取用户信息
    private static final String HTTP_BATCH_USER_INFOES = CommonUtil.serverUrl +  "/api/user/v1/authorinfos";

    /**
     * The offset is sent as its decimal string, for example 20 becomes "20", and getFollowers,
     * getMyCollects and getFootprint build their single parameter the same way.
     */
    public static void getFans(int offset, String token, Callback callback) {
        HashMap<String, String> values = new HashMap<>();
        values.put("offset", Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_MY_FANS, values, token, callback);
    }

    public static void getFollowers(int offset, String token, Callback callback) {
        HashMap<String, String> values = new HashMap<>();
        values.put("offset", Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_FOLLOWER, values, token, callback);
    }

    public static void getMyCollects(int offset, String token, Callback callback) {
        HashMap<String, String> values = new HashMap<>();
        values.put("offset", Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_MY_COLLECT, values, token, callback);
    }

    public static void getFootprint(int offset, String token, Callback callback) {
        HashMap<String, String> values = new HashMap<>();
        values.put("offset", Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_FOOTPRINT, values, token, callback);
    }

    /**
     * Only arguments that are neither null nor empty are put into the body, so an empty string
     * cannot clear a field through this method. With nick "Tom" and every other field null, the
     * POST carries only nick=Tom.
     */
    public static void updateUserInfo(
            String nick, String avatar, String bio,
            String tag, String gender, String birthday,
            String address, String school, String trade,
            String intro,
            String token, Callback callback
    ) {
        HashMap<String, String> values = new HashMap<>();
        if (nick != null && !nick.isEmpty()) {
            values.put("nick", nick);
        }
        if (avatar != null && !avatar.isEmpty()) {
            values.put("avatar", avatar);
        }
        if (bio != null && !bio.isEmpty()) {
            values.put("bio", bio);
        }
        if (tag != null && !tag.isEmpty()) {
            values.put("tag", tag);
        }
        if (gender != null && !gender.isEmpty()) {
            values.put("gender", gender);
        }
        if (birthday != null && !birthday.isEmpty()) {
            values.put("birthday", birthday);
        }
        if (address != null && !address.isEmpty()) {
            values.put("address", address);
        }
        if (school != null && !school.isEmpty()) {
            values.put("school", school);
        }
        if (trade != null && !trade.isEmpty()) {
            values.put("trade", trade);
        }
        if (intro != null && !intro.isEmpty()) {
            values.put("intro", intro);
        }
        HttpUtil.PostHttpTokenRequest(HTTP_UPDATE_USER_INFO, values, token, callback);
    }

    /**
     * Unlike updateUserInfo, all three keys are put without any check, so a null argument reaches
     * HttpUtil as a null map value.
     */
    public static void feedback(String content, String img, String connact, String token, Callback callback) {
        HashMap<String, String> values = new HashMap<>();
        values.put("content", content);
        values.put("img", img);
        values.put("connact", connact);
        HttpUtil.PostHttpTokenRequest(HTTP_FEEDBACK, values, token, callback);
    }

    /**
     * The parameter map stays empty, so the token alone decides whose details come back.
     */
    public static void getSelfUserInfo(String token, Callback callback){
        HashMap<String, String> values = new HashMap<>();
        HttpUtil.GetHttpTokenRequest(HTTP_SELF_USER_INFO, values, token, callback);
    }

    /**
     * The ids string is sent unchanged as one parameter, so its format is whatever the caller
     * builds.
     */
    public static void getBatchUserInfoes(String ids, String token, Callback callback) {
        HashMap<String, String> values = new HashMap<>();
        values.put("ids", ids);
        HttpUtil.GetHttpTokenRequest(HTTP_BATCH_USER_INFOES, values, token, callback);
    }
}
