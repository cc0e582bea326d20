/*
 * Loads the tag list page by page and records the tags a user picks. Each request goes with the
 * caller's token and okhttp3 Callback to HttpUtil.
 */
package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

//标签页
public class HttpLabel {
    private static final String HTTP_LABLE_LIST = CommonUtil.serverHallUrl + "/api/tag/v1/resister";//获取标签列表
    private static final String HTTP_ADD_LABLE = CommonUtil.serverHallUrl + "/api/tag/v1/account";//添加用户标签

    /**
     * offset and count are sent as decimal text. Listing is a GET, while saving tag ids is a POST.
     */
    public static void getLabelDatas(int offset,int count,String XToken,Callback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("offset",Integer.toString(offset));
        params.put("count",Integer.toString(count));
        HttpUtil.GetHttpTokenRequest(HTTP_LABLE_LIST, params,XToken,callback);//会带入请求头
    }

    /**
     * tagIds is sent as one string parameter exactly as given.
     */
    public static void addUserLabel(String tagIds,String XToken,Callback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("tagIds",tagIds);
        HttpUtil.PostHttpTokenRequest(HTTP_ADD_LABLE, params,XToken,callback);//会带入请求头
    }
}
