/*
 * Builds the comment endpoints for an article. Both URLs start from the same base, and the id
 * placed in the path plus a /query or /new suffix picks the operation. Listing is a GET paged by
 * offset, and publishing is a POST carrying nick, articleId, content and imgs. The caller's token
 * and okhttp3 Callback are handed through to HttpUtil.
 */
package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

public class HttpComment {
    private static final String HTTP_QUERY_COMMENT = CommonUtil.serverHallUrl + "/api/comment/v1/"; // 获取评论列表
    private static final String HTTP_PUBLISH_COMMENT = CommonUtil.serverHallUrl + "/api/comment/v1/"; // 发布评论

    public static void queryComments(String id,int offset,String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("offset",Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_QUERY_COMMENT + id + "/query",params,XToken,callback);
    }
    public static void publishComment(String nick,String articleId,String content,String imgs,String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("nick",nick);
        params.put("articleId",articleId);
        params.put("content",content);
        params.put("imgs",imgs);
        // articleId is sent both in the path and among the parameters.
        HttpUtil.PostHttpTokenRequest(HTTP_PUBLISH_COMMENT + articleId + "/new",params,XToken,callback);
    }
}
