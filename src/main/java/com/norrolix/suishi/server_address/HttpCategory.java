/*
 * Sends the category autocomplete request. The data string and the num count, turned into decimal
 * text, go as parameters in one token-authenticated POST through HttpUtil.
 */
package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

public class HttpCategory {
    private static final String HTTP_CATEGORY_SEARCH = CommonUtil.serverHallUrl +"/api/category/v1/autoComplete";   //联想搜索
    public static void CategorySearch(String data,int num,String XToken, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("data",data);
        params.put("num",Integer.toString(num));
        HttpUtil.PostHttpTokenRequest(HTTP_CATEGORY_SEARCH,params,XToken,callback);
    }
}
