/*
 * Builds and enqueues asynchronous OkHttp requests through one shared client. get turns the
 * parameter map into query parameters and form turns it into a urlencoded body, each value passed
 * through String.valueOf, so a null value is sent as the text "null". Nothing here reads the
 * reply; status and body go to the caller's Callback.
 */
package com.norrolix.suishi.util;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HTTP calls to the backend: GET parameters go in the query string, POST and DELETE parameters as a
 * form body, and the token in the request header XToken. The callback runs on OkHttp's thread.
 */
public class HttpUtil {
    private static final String TOKEN_HEADER = "XToken";

    /**
     * One client for every call, so connections and threads are pooled; connecting may take up to
     * 10 s and each read up to 30 s before the Callback gets a failure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void GetHttpRequest(String url, Map<String, ?> params, Callback callback) {
        client.newCall(get(url, params).build()).enqueue(callback);
    }

    public static void PostHttpRequest(String url, Map<String, ?> params, Callback callback) {
        client.newCall(new Request.Builder().url(url).post(form(params)).build()).enqueue(callback);
    }

    public static void GetHttpTokenRequest(String url, Map<String, ?> params, String token, Callback callback) {
        client.newCall(get(url, params).header(TOKEN_HEADER, token).build()).enqueue(callback);
    }

    public static void PostHttpTokenRequest(String url, Map<String, ?> params, String token, Callback callback) {
        client.newCall(new Request.Builder().url(url).header(TOKEN_HEADER, token).post(form(params)).build())
                .enqueue(callback);
    }

    public static void deleteHttpTokenRequest(String url, Map<String, ?> params, String token, Callback callback) {
        client.newCall(new Request.Builder().url(url).header(TOKEN_HEADER, token).delete(form(params)).build())
                .enqueue(callback);
    }

    private static Request.Builder get(String url, Map<String, ?> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL before any call is
        // enqueued, so that error reaches the caller, not the Callback.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Values are percent-encoded and keep the map's order; e.g. {page: 2} on /list
                // gives /list?page=2.
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return new Request.Builder().url(builder.build());
    }

    /**
     * A null or empty map gives an empty form body, which POST and DELETE still send.
     */
    private static FormBody form(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                builder.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build();
    }
}
