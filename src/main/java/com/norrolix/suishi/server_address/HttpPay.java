/*
 * Starts purchases and checks their outcome against CommonUtil.serverPayUrl, and every call
 * carries the user token. Purchases take a numeric product id, while the result checks take an
 * order id as a string. The WeChat result is fetched by GET and the Alipay check is sent by POST.
 * Each method builds its own parameter map and passes it to HttpUtil, and replies reach only the
 * Callback.
 */
package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

public class HttpPay {
    /**
     * Captured when the class is initialized, so a later change to serverPayUrl is not seen.
     */
    private static final String HTTP_WX_PAY_REQUEST = CommonUtil.serverPayUrl + "/api/pay/v1/buy"; //发起微信支付请求
    private static final String HTTP_WX_PAY_RESULT = CommonUtil.serverPayUrl + "/api/pay/v1/payResult"; //返回微信支付结果

    private static final String HTTP_ALI_PAY_REQUEST = CommonUtil.serverPayUrl + "/api/alipay/v1/buy"; //发起支付宝请求
    private static final String HTTP_ALI_PAY_CHECK = CommonUtil.serverPayUrl + "/api/alipay/v1/checkAliPay"; //返回支付宝结果

    private static final String HTTP_BUY_RECORD = CommonUtil.serverPayUrl + "/api/buy/v1/record"; //返回用户购买列表

    /**
     * 购买商品
     * @param id 商品Id
     * @param callback request请求后的callback
     */
    public static void wxPayRequest(int id, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The int is sent as its decimal string under the snake_case key product_id, for example
        // 42 becomes "42"; the result calls use camelCase orderId.
        params.put("product_id", Integer.toString(id));
        HttpUtil.PostHttpTokenRequest(HTTP_WX_PAY_REQUEST, params, token, callback);
    }

    /**
     * 查询微信支付结果
     * @param orderId 订单Id
     * @param callback request请求后的callback
     */
    public static void wxPayResult(String orderId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Sent by GET, while the matching Alipay check below uses POST.
        HttpUtil.GetHttpTokenRequest(HTTP_WX_PAY_RESULT, params, token, callback);
    }

    /**
     * 阿里支付
     * @param id 商品Id
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void aliPayRequest(int id, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", Integer.toString(id));
        HttpUtil.PostHttpTokenRequest(HTTP_ALI_PAY_REQUEST, params, token, callback);
    }

    /**
     * 阿里支付确认
     * @param orderId 订单ID
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void aliPayCheck(String orderId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        HttpUtil.PostHttpTokenRequest(HTTP_ALI_PAY_CHECK, params, token, callback);
    }

    /**
     * 历史购买列表
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void buyRecord(String token, Callback callback) {
        // The map stays empty; the token is the only input, and the server's reply lists the
        // user's purchases.
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.GetHttpTokenRequest(HTTP_BUY_RECORD, params, token, callback);
    }
}
