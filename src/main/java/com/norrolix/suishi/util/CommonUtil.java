package com.norrolix.suishi.util;

/**
 * Base addresses of the backend and the broadcast actions shared inside the app. Every address is
 * derived from one setting, the system property "suishi.server", whose default is this machine.
 */
public class CommonUtil {
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    public static String serverUrl;
    public static String serverHallUrl;
    public static String serverStudyUrl;
    public static String serverAnswerUrl;
    public static String serverPayUrl;
    public static String serverTimeLineUrl;
    public static String webSocketUrl;

    // 图形验证码的随机数
    public static String randomCode = String.valueOf(System.currentTimeMillis());

    public static final String chatMsgBroadcastCode = "com.norrolix.suishi.CHAT_MSG";
    public static final String communityBroadcastCode = "com.norrolix.suishi.COMMUNITY";
    public static final String studyBroadcastCode = "com.norrolix.suishi.STUDY";
    public static final String playVideoBroadcastCode = "com.norrolix.suishi.PLAY_VIDEO";

    static {
        initServerUrl();
    }

    public static void initServerUrl() {
        String server = System.getProperty("suishi.server", DEFAULT_SERVER);
        serverUrl = server;
        serverHallUrl = server;
        serverStudyUrl = server;
        serverAnswerUrl = server;
        serverPayUrl = server;
        serverTimeLineUrl = server;
        // the chat websocket listens on the port after the HTTP one
        java.net.URI uri = java.net.URI.create(server);
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        webSocketUrl = "ws://" + uri.getHost() + ":" + (port + 1) + "/ws";
    }
}
