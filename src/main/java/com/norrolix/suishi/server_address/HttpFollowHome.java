/*
 * Wraps the community and discovery endpoints as static methods. Each method builds a parameter
 * map and a URL, then passes them with the caller's token and okhttp3 Callback to HttpUtil.
 * Several constants hold only the /api/usercategory/v1/ or /api/article/v1/ prefix, and the method
 * appends an id and an action suffix such as /join, /relations or /followers. Numeric arguments
 * such as offset are turned into decimal strings, so offset 20 travels as "20". The class keeps no
 * state beyond these constant URLs.
 */
package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

//发现页相关
public class HttpFollowHome {
    private static final int QUEST_NUMBER = 10; //一页的数据量
    private static final String HTTP_HEAD_CATES = CommonUtil.serverHallUrl +"/api/usercategory/v1/recommend/headCates";//社区头部图标列表
    /**
     * This constant and the four after it hold the same prefix. The methods below differ by the
     * suffix they add after the id: /mycates, /join, /nojoin, /all and /detail.
     */
    private static final String HTTP_MY_COMMUNITY = CommonUtil.serverHallUrl +"/api/usercategory/v1/";//我的社区页所有分区信息加社区名
    private static final String HTTP_JOIN_COMMUNITY = CommonUtil.serverHallUrl +"/api/usercategory/v1/";//加入社区
    private static final String HTTP_EXIT_JOIN_COMMUNITY = CommonUtil.serverHallUrl +"/api/usercategory/v1/";//退出社区
    private static final String HTTP_LIST_COMMUNITY = CommonUtil.serverHallUrl +"/api/usercategory/v1/";//查看用户所有分区关注列表
    private static final String HTTP_DETAIL_COMMUNITY = CommonUtil.serverHallUrl +"/api/usercategory/v1/";//获取所有分区中的分区信息列表
    /**
     * HTTP_FOCUS_PAGE is a complete endpoint. The article prefix after it needs a category or id
     * plus a suffix.
     */
    private static final String HTTP_FOCUS_PAGE = CommonUtil.serverHallUrl +"/api/article/v1/recommend/content";//用户所有分区中的一部分文章
    private static final String HTTP_CATEGORY_ARTICLES = CommonUtil.serverHallUrl +"/api/article/v1/";//查询某个社区分页的文章
    private static final String HTTP_USER_ARITILE_RELATION = CommonUtil.serverHallUrl +"/api/article/v1/";//查询文章列表的收藏和投票状态
    private static final String HTTP_ALL_COMMUNITY_CATEGORY = CommonUtil.serverHallUrl +"/api/category/v1/types";//获取所有社区名称信息
    private static final String HTTP_QUERY_COMMUNITY = CommonUtil.serverHallUrl +"/api/usercategory/v1/query";//查询某个社区下面的内容
    private static final String HTTP_USER_COMMUNITY_RELATIONS = CommonUtil.serverHallUrl +"/api/usercategory/v1/";//查询某用户关注的社区列表
    private static final String HTTP_ARTICLE_DETAIL = CommonUtil.serverHallUrl + "/api/p/v1/";//文章详情
    private static final String HTTP_FH_CONTENTS = CommonUtil.serverHallUrl + "/api/article/v1/focus/content";//关注的用户的文章列表
    private static final String HTTP_FC_ALL_USERS = CommonUtil.serverHallUrl + "/api/usercategory/v1/";//发现页查询指定社区下所有用户的列表
    private static final String HTTP_SEARCH = CommonUtil.serverHallUrl + "/api/p/v1/search";//搜索
    private static final String HTTP_ALL_COMMUNITY_CATEGORY_WITH_ICON = CommonUtil.serverHallUrl +"/api/category/v1/typesWithIcon";//获取所有社区名称信息（带图标）



    /**
     * Only offset is sent; no page size goes with it.
     */
    public static void communityHeadList( int offset,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("offset",Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_HEAD_CATES ,params,XToken,callback);
    }

    public static void myCommunity(String id ,int offset,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("offset",Integer.toString(offset));
        // For id "42" the request goes to the prefix plus "42/mycates", with offset as its one
        // parameter.
        HttpUtil.GetHttpTokenRequest(HTTP_MY_COMMUNITY + id+"/mycates" ,params,XToken,callback);
    }

    /**
     * joinCommunity and exitCommunity send the same category parameter, both as POST. They differ
     * only in the path suffix, /join versus /nojoin.
     */
    public static void joinCommunity( String category,String targetId,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("category",category);
        HttpUtil.PostHttpTokenRequest(HTTP_JOIN_COMMUNITY + targetId + "/join",params,XToken,callback);
    }

    public static void exitCommunity(String category,  String targetId,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("category",category);
        HttpUtil.PostHttpTokenRequest(HTTP_EXIT_JOIN_COMMUNITY + targetId + "/nojoin",params,XToken,callback);
    }

    public static void listCommunity(String id ,int offset,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("offset",Integer.toString(offset));
        // Of the offset-paged lists in this class, this is the only one sent as a POST.
        HttpUtil.PostHttpTokenRequest(HTTP_LIST_COMMUNITY + id+"/all" ,params,XToken,callback);
    }

    public static void detailCommunity(String  category ,String id ,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("category",category);
        // imgN is always the fixed text "6"; callers cannot change it.
        params.put("imgN","6");
        HttpUtil.GetHttpTokenRequest(HTTP_DETAIL_COMMUNITY +id+ "/detail" ,params,XToken,callback);
    }

    public static void focusPageCommunity(String unused, int offset,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("offset",Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_FOCUS_PAGE  ,params,XToken,callback);
    }

    public static void communityArticles(String  category,int offset,String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("offset",Integer.toString(offset));
        params.put("category",category);
        // category appears twice, as a path segment and as a parameter. With category "art" the
        // path ends in art/categoryArticles.
        HttpUtil.GetHttpTokenRequest(HTTP_CATEGORY_ARTICLES + category + "/categoryArticles",params,XToken,callback);
    }

    public static void userAriticleRelations(String id,String articles,String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("articles",articles);
        // articles is passed through as one string exactly as the caller gives it.
        HttpUtil.GetHttpTokenRequest(HTTP_USER_ARITILE_RELATION + id + "/relations",params,XToken,callback);
    }

    public static void allCommunityCategory( String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        // The map is empty, so only the URL and token go with the request.
        HttpUtil.GetHttpTokenRequest(HTTP_ALL_COMMUNITY_CATEGORY,params,XToken,callback);
    }

    public static void allCommunityCategoryWithIcon( String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        HttpUtil.GetHttpTokenRequest(HTTP_ALL_COMMUNITY_CATEGORY_WITH_ICON,params,XToken,callback);
    }



    public static void queryCommunityContent(String type,int offset,String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        // Here the community is chosen by the type parameter on a fixed URL, not by a path
        // segment.
        params.put("type",type);
        params.put("offset",Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_QUERY_COMMUNITY,params,XToken,callback);
    }

    public static void userCommunityRelations(String id,String categories,String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("categories",categories);
        HttpUtil.GetHttpTokenRequest(HTTP_USER_COMMUNITY_RELATIONS + id + "/relations",params,XToken,callback);
    }

    public static void articleDetail(String id,String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        // The article id is the last path segment with no suffix, so id "7" requests the prefix
        // plus "7".
        HttpUtil.GetHttpTokenRequest(HTTP_ARTICLE_DETAIL + id,params,XToken,callback);
    }

    public static void homeFollowContents(int offset, String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("offset",Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_FH_CONTENTS,params,XToken,callback);
    }

    public static void queryCommunityFollowUsers(String id,int offset,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("offset",Integer.toString(offset));
        // The id picks the community in the path, and only offset changes between pages.
        HttpUtil.GetHttpTokenRequest(HTTP_FC_ALL_USERS + id + "/followers",params,XToken,callback);
    }

    public static void search(String key, String XToken, Callback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("key",key);
        // Search is a POST with key as its only parameter.
        HttpUtil.PostHttpTokenRequest(HTTP_SEARCH,params,XToken,callback);
    }
}
