package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

/**
 * Builds requests about another user's data. The user ID goes into the URL path, so it is placed
 * between the base path and the action suffix.
 */
public class HttpOtherUser {
    /**
     * The three user URLs share one base; only the suffix added in each method differs, for
     * example base + "42" + "/fans".
     */
    private static final String HTTP_OTHER_INFO = CommonUtil.serverUrl + "/api/user/v1/"; //其他用户信息接口
    private static final String HTTP_OTHER_FANS = CommonUtil.serverUrl + "/api/user/v1/"; //其他用户粉丝列表
    private static final String HTTP_OTHER_FOLLOWER = CommonUtil.serverUrl + "/api/user/v1/"; //其他用户follower列表
    /**
     * These three use serverHallUrl, not serverUrl, so they go to another host than the user
     * endpoints.
     */
    private static final String HTTP_OTHER_COLLECTS = CommonUtil.serverHallUrl + "/api/article/v1/"; //其他用户收藏列表
    private static final String HTTP_OTHER_COMMUNITYS = CommonUtil.serverHallUrl + "/api/usercategory/v1/"; //其他用户社区
    private static final String HTTP_OTHER_FOOTPRINT = CommonUtil.serverHallUrl + "/api/article/v1/"; //其他用户足迹

    /**
     * 获取其他用户信息
     * @param userId 其他用户userId
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void getOtherInfo(String userId, String token, Callback callback) {
        // No query parameters; the user ID is only in the path.
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.GetHttpTokenRequest(HTTP_OTHER_INFO + userId + "/info", params, token, callback);
    }

    /**
     * 获取粉丝列表
     * @param offset 从第几条开始返回
     * @param userId 其他用户userId
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void getOtherFans(int offset, String userId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The offset is the index of the first entry to return, so the second page starts at the
        // count of entries already loaded, e.g. 20 after one page of 20.
        params.put("offset", Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_OTHER_FANS + userId + "/fans", params, token, callback);
    }

    /**
     * 获取follower列表
     * @param offset 从第几条开始返回
     * @param userId 用户Id
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void getOtherFollowers(int offset, String userId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_OTHER_FOLLOWER + userId + "/follower", params, token, callback);
    }

    /**
     * 获取收藏列表
     * @param offset 从第几条开始返回
     * @param userId 用户ID
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void getOtherCollects(int offset, String userId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", Integer.toString(offset));
        // The collects list is read from the article path with the "/content" suffix.
        HttpUtil.GetHttpTokenRequest(HTTP_OTHER_COLLECTS + userId + "/content", params, token, callback);
    }

    /**
     * 获取社区列表
     * @param offset 从第几条开始返回
     * @param userId 用户ID
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void getOtherCommunitys(int offset, String userId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_OTHER_COMMUNITYS + userId + "/cates", params, token, callback);
    }

    /**
     * 获取足迹列表
     * @param offset 从第几条开始返回
     * @param userId 用户ID
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void getOtherFootprint(int offset, String userId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", Integer.toString(offset));
        // Shares the article base with collects; only the "/history" suffix tells them apart.
        HttpUtil.GetHttpTokenRequest(HTTP_OTHER_FOOTPRINT + userId + "/history", params, token, callback);
    }
}
