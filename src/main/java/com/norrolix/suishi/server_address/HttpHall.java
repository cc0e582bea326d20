/*
 * Wraps feed, post detail, reply, follow, like, activity and user-info endpoints as static calls.
 * Each call builds a URL and parameter map and passes them with the caller's token and okhttp3
 * Callback to HttpUtil. Most URLs come from serverHallUrl. Notifications use serverTimeLineUrl,
 * and user follow and user info use serverUrl. Three paired actions share one URL and differ by
 * method: follow, followUser and like are POSTs, and unfollow, unfollowUser and unlike send a
 * DELETE to the same address.
 */
package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

//大厅相关的网络请求接口
public class HttpHall {
    private static final String HTTP_RECOMMEND_LIST = CommonUtil.serverHallUrl + "/api/p/v1/focus";//获取推荐列表
    private static final String HTTP_HOT_LIST = CommonUtil.serverHallUrl + "/api/p/v1/hot";//获取热门列表
    private static final String HTTP_DETAILS_CONTENT = CommonUtil.serverHallUrl + "/api/p/v1/";//获取详情页内容
    private static final String HTTP_REPLY_CONTENT = CommonUtil.serverHallUrl + "/api/p/v1/";//回复内容
    private static final String HTTP_NOTIFICATIONS = CommonUtil.serverTimeLineUrl + "/api/timeline/v1/notifications";//follow时间处理信息
    private static final String HTTP_FOLLOW = CommonUtil.serverHallUrl + "/api/p/v1/";//点击关注
    private static final String HTTP_FOLLOW_USER = CommonUtil.serverUrl + "/api/user/v1/follow";//关注用户

    private static final String HTTP_USER_INFO = CommonUtil.serverUrl + "/api/user/v1/";//获取某用户的信息
    private static final String HTTP_JOIN_ACTIVITY = CommonUtil.serverHallUrl + "/api/activity/v1/";//参加活动
    private static final String HTTPP_QUIT_ACTIVITY = CommonUtil.serverHallUrl + "/api/activity/v1/";//退出活动
    private static final String HTTP_LIKE = CommonUtil.serverHallUrl + "/api/p/v1/";//点赞

    /**
     * The recommend list is a POST with no parameters, so only the URL and token go with it.
     */
    public static void getRecommendListDatas(String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.PostHttpTokenRequest(HTTP_RECOMMEND_LIST ,params,XToken,callback);//会带入请求头
    }

    /**
     * All three ints are sent as decimal text, so size 10, offset 20 and type 1 become "10", "20"
     * and "1".
     */
    public static void getHotListDatas(int size, int offset, int type,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("size",Integer.toString(size));
        params.put("offset",Integer.toString(offset));
        params.put("type",Integer.toString(type));
        HttpUtil.GetHttpTokenRequest(HTTP_HOT_LIST ,params,XToken,callback);//会带入请求头
    }

    public static void getDetailsContent(String contentId, String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.GetHttpTokenRequest(HTTP_DETAILS_CONTENT + contentId,params,XToken,callback);//会带入请求头
    }

    /**
     * Posts a reply to the item named by targetId. tags, content, imgs and category go as
     * parameters, and the id forms the /reply path.
     */
    public static void getReplyContent(String targetId,String tags,String content,String imgs,String category,
                                       String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("tags",tags);
        params.put("content",content);
        params.put("imgs",imgs);
        params.put("category",category);
        HttpUtil.PostHttpTokenRequest(HTTP_REPLY_CONTENT + targetId+ "/reply",params,XToken,callback);
    }

    /**
     * follow and unfollow hit the same targetId/follow URL, and the HTTP method alone, POST or
     * DELETE, selects the action.
     */
    public static void follow(String targetId, String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.PostHttpTokenRequest(HTTP_FOLLOW + targetId + "/follow",params,XToken,callback);
    }

    public  static void unfollow(String targetId, String XToken,Callback callback){
        HashMap<String,String> params = new HashMap<>();
        HttpUtil.deleteHttpTokenRequest(HTTP_FOLLOW + targetId + "/follow",params,XToken,callback);
    }

    /**
     * Here the followed user goes as the other parameter on a fixed URL, not in the path. This
     * holds for both the POST and the DELETE.
     */
    public static void followUser(String other,String XToken,Callback callback){
        HashMap<String,String> params= new HashMap<>();
        params.put("other",other);
        HttpUtil.PostHttpTokenRequest(HTTP_FOLLOW_USER,params,XToken,callback);
    }

    public static void unfollowUser(String other,String XToken,Callback callback){
        HashMap<String,String> params= new HashMap<>();
        params.put("other",other);
        HttpUtil.deleteHttpTokenRequest(HTTP_FOLLOW_USER,params,XToken,callback);
    }

    /**
     * lastUpdate is passed through unchanged as the only parameter.
     */
    public static void followNotifications(String lastUpdate, String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("lastUpdate",lastUpdate);
        HttpUtil.GetHttpTokenRequest(HTTP_NOTIFICATIONS,params,XToken,callback);
    }

    public static void getUserInfo(String id, String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        HttpUtil.GetHttpTokenRequest(HTTP_USER_INFO + id, params,XToken,callback);
    }

    /**
     * Joining and quitting an activity are both POSTs to the same prefix, told apart by the /join
     * or /quit suffix after targetId.
     */
    public static void joinActivity(String targetId,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.PostHttpTokenRequest(HTTP_JOIN_ACTIVITY + targetId + "/join",params,XToken,callback);
    }

    public static void quitActivity(String targetId,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.PostHttpTokenRequest(HTTPP_QUIT_ACTIVITY + targetId + "/quit",params,XToken,callback);
    }

    public static void like(String targetId, String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.PostHttpTokenRequest(HTTP_LIKE + targetId + "/like",params,XToken,callback);
    }

    public  static void unlike(String targetId, String XToken,Callback callback){
        HashMap<String,String> params = new HashMap<>();
        HttpUtil.deleteHttpTokenRequest(HTTP_LIKE + targetId + "/like",params,XToken,callback);
    }

}
