/*
 * Gson target for a token-refresh reply, whose result arrives as the plain string data.
 */
package com.norrolix.suishi.Json;

/**
 * 刷新token返回的数据
 */
public class ResponseRefreshToken {
    public int code;
    public String data;
    public String message;
}
