/*
 * Builds the account-related requests: each static method fills a fresh HashMap of form fields and
 * passes it, with a URL and the caller's okhttp Callback, to an HttpUtil GET or POST helper,
 * adding a user token for the calls that need one. Responses go to the Callback, not to a return
 * value. The class keeps no mutable state; it only reads the base URL and random string from
 * CommonUtil once, at class initialization. Phone login runs in order: GetGraphicVerificationCode,
 * then GetSmsVerificationCode with the captcha text, then LoginPhone with the SMS code. The WeChat
 * helpers run RequestWxAccessToken first, then RequestWXUserInfo with the token and openid from
 * that response.
 */
package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;
import com.norrolix.suishi.util.LogUtil;

import java.util.HashMap;

import okhttp3.Callback;

public class HttpLogin {
    /**
     * Sent as nationCode by the SMS, SMS-login, register and set-password requests, so every phone
     * number is submitted under this single code.
     */
    private static final String NATION_CODE = "86"; //国际代码

    /**
     * These URLs are concatenated once when the class is initialized, so a later change to
     * CommonUtil.serverUrl does not reach them.
     */
    private static final String HTTP_GRAPHIC_CODE_URL = CommonUtil.serverUrl + "/api/account/v1/genCaptcha"; //请求图形验证码链接
    private static final String HTTP_SMS_CODE_URL = CommonUtil.serverUrl + "/api/account/v1/sendSmsCode"; //请求短信验证码链接
    private static final String HTTP_LOGIN_PHONE = CommonUtil.serverUrl + "/api/account/v1/loginBySmsCode"; //短信验证码登录
    private static final String HTTP_ACCOUNT_REGISTER = CommonUtil.serverUrl + "/api/account/v1/registerByPhone"; //手机号注册
    private static final String HTTP_LOGIN_BY_PASSWORD = CommonUtil.serverUrl + "/api/account/v1/loginByPassword"; //密码登录
    private static final String HTTP_UPDATE_PASSWORD = CommonUtil.serverUrl + "/api/account/v1/updatePassword"; //设置密码
    private static final String HTTP_THIRD_LOGIN_WX = CommonUtil.serverUrl + "/api/account/v1/loginByThree"; //微信登录
    private static final String HTTP_THIRD_LOGIN_QQ = CommonUtil.serverUrl + "/api/account/v1/loginByOpenid"; //QQ登录
    private static final String HTTP_RFRESH_TOKEN = CommonUtil.serverUrl + "/api/account/v1/refreshToken"; //刷新Token
    private static final String HTTP_QCLOUD_API_TOKEN = CommonUtil.serverUrl + "/api/account/v1/qcloudApiToken"; //请求腾讯云临时密钥

    /**
     * Absolute WeChat OAuth endpoints that do not use serverUrl, so these two requests go to
     * WeChat itself rather than to the app's server.
     */
    private static final String HTTP_WX_REQUEST_ACCESS_TOKEN =  "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String HTTP_WX_GET_USERINFO = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * Copied once at class initialization, so the captcha request and the SMS request carry the
     * same rand value for the life of the process, even if CommonUtil.randomCode is reassigned
     * later.
     */
    private static final String RAND_CODE = CommonUtil.randomCode;

    /**
     * 获取图形验证码
     */
    public static void GetGraphicVerificationCode(Callback callback) {
        // The only field is rand; the captcha text the user types from this response is later sent
        // under the key code by GetSmsVerificationCode.
        HashMap<String, String> params = new HashMap<String, String>();
        /* 随机字符串*/
        params.put("rand", RAND_CODE);
        HttpUtil.GetHttpRequest(HTTP_GRAPHIC_CODE_URL, params, callback);
    }

    /**
     * 请求短信验证码
     * @param phoneNumber 电话号码
     * @param graphicVerificationCode 图形验证码
     * @param callback request请求后的callback
     */
    public static void GetSmsVerificationCode(String phoneNumber, String graphicVerificationCode, Callback callback) {
        // The captcha request must come first, because this request sends the captcha text
        // together with the same rand value.
        HashMap<String, String> params = new HashMap<String, String>();
        /* 国家码*/
        params.put("nationCode", NATION_CODE);
        /* 电话号码*/
        params.put("phone", phoneNumber);
        /* 图形验证码*/
        params.put("code", graphicVerificationCode);
        /* 随机字符串*/
        params.put("rand", RAND_CODE);

        LogUtil.i("@@@@@@", "LoginPhone :" + HTTP_SMS_CODE_URL);
        HttpUtil.PostHttpRequest(HTTP_SMS_CODE_URL, params, callback);
    }

    /**
     * 短信验证码登录
     * @param phoneNumber 电话号码
     * @param smsVerificationCode 短信验证码
     * @param callback request请求后的callback
     */
    public static void LoginPhone(String phoneNumber, String smsVerificationCode, Callback callback) {
        // No rand is sent here, and the key code now holds the SMS code rather than the captcha
        // text.
        HashMap<String, String> params = new HashMap<String, String>();
        /* 国家码*/
        params.put("nationCode", NATION_CODE);
        /* 电话号码*/
        params.put("phone", phoneNumber);
        /* 短信验证码*/
        params.put("code", smsVerificationCode);

        LogUtil.i("@@@@@@", "LoginPhone :" + HTTP_LOGIN_PHONE);
        HttpUtil.PostHttpRequest(HTTP_LOGIN_PHONE, params, callback);
    }

    /**
     * 注册新用户
     * @param phoneNumber 电话号码
     * @param code 验证码
     * @param name 姓名
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void RegisterAccount(String phoneNumber, String code, String name, String token, Callback callback) {
        // The token does not go into the map; PostHttpTokenRequest receives it as a separate
        // argument.
        HashMap<String, String> params = new HashMap<String, String>();
        /* 国家码*/
        params.put("nationCode", NATION_CODE);
        /* 电话号码*/
        params.put("phone", phoneNumber);
        /* 验证码*/
        params.put("code", code);
        /* 用户姓名*/
        params.put("accountName", name);

        HttpUtil.PostHttpTokenRequest(HTTP_ACCOUNT_REGISTER, params, token, callback);
    }

    /**
     * 设置安全密码
     * @param phoneNumber 电话号码
     * @param code 验证码
     * @param password 密码
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void SettingPassword(String phoneNumber, String code,
                                       String password, String token, Callback callback) {
        // Same fields as RegisterAccount plus password, and also sent through the token-carrying
        // POST.
        HashMap<String, String> params = new HashMap<String, String>();
        /* 国家码*/
        params.put("nationCode", NATION_CODE);
        /* 电话号码*/
        params.put("phone", phoneNumber);
        /* 验证码*/
        params.put("code", code);
        /* 密码*/
        params.put("password", password);

        HttpUtil.PostHttpTokenRequest(HTTP_UPDATE_PASSWORD, params, token, callback);
    }

    /**
     * 账号密码登录
     * @param accountName 用户注册名
     * @param password 密码
     * @param callback request请求后的callback
     */
    public static void PhoneAndPasswordLogin(String accountName, String password, Callback callback)  {
        // Neither nationCode nor rand is sent; the key is account, so the server receives the name
        // exactly as the caller passes it.
        HashMap<String, String> params = new HashMap<String, String>();
        /* 账号*/
        params.put("account", accountName);
        /* 密码*/
        params.put("password", password);

        HttpUtil.PostHttpRequest(HTTP_LOGIN_BY_PASSWORD, params, callback);
    }

    /**
     * 刷新用户Token
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void RefreshToken(String token, Callback callback) {
        // Any exception thrown while the request is built or dispatched is printed and logged but
        // not rethrown, so callers cannot detect that failure by catching it.
        try {
            // The map stays empty; the token passed to PostHttpTokenRequest is the only input.
            HashMap<String, String> params = new HashMap<>();
            HttpUtil.PostHttpTokenRequest(HTTP_RFRESH_TOKEN, params, token, callback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error: ", e.getMessage());
        }
    }

    /**
     * 获取腾讯云临时密钥
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void GetQCloudToken(String token, Callback callback) {
        // Unlike RefreshToken, a caught exception is only printed, not passed to LogUtil.
        try {
            HashMap<String, String> params = new HashMap<>();
            HttpUtil.GetHttpTokenRequest(HTTP_QCLOUD_API_TOKEN, params, token, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求微信access_token
     * @param code 重定向后微信返回的code
     * @param callback request请求后的callback
     */
    public static void RequestWxAccessToken(String code, Callback callback) {
        // Sends the OAuth code with grant_type authorization_code straight to WeChat; the access
        // token and openid in the reply feed RequestWXUserInfo.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("appid", "YOUR_WX_APP_ID");
            params.put("secret", "YOUR_WX_APP_SECRET");
            params.put("code", code);
            params.put("grant_type", "authorization_code");
            HttpUtil.GetHttpRequest(HTTP_WX_REQUEST_ACCESS_TOKEN, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求微信用户信息
     * @param token 请求微信access_token返回的token
     * @param openid openid
     * @param callback request请求后的callback
     */
    public static void RequestWXUserInfo(String token, String openid, Callback callback) {
        // WeChat expects the snake_case key access_token here, unlike the accessToken key that
        // ThirdLoginQQ sends to the app's server.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", token);
            params.put("openid", openid);
            HttpUtil.GetHttpRequest(HTTP_WX_GET_USERINFO, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信第三方登录
     * @param code code
     * @param callback request请求后的callback
     */
    public static void ThirdLoginWx(String code, Callback callback) {
        // Sends only the code to the app's own server, with no token, unlike RequestWxAccessToken,
        // which exchanges it directly with WeChat.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", code);
            HttpUtil.PostHttpRequest(HTTP_THIRD_LOGIN_WX, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * QQ第三方登录
     * @param open_id openid
     * @param accessToken accessToken
     * @param callback request请求后的callback
     */
    public static void ThirdLoginQQ(String open_id, String accessToken, Callback callback) {
        // Both the openid and the QQ access token go in the POST body, with no app token.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("openid", open_id);
            params.put("accessToken", accessToken);
            HttpUtil.PostHttpRequest(HTTP_THIRD_LOGIN_QQ, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
