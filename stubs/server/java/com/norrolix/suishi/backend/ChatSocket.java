// Stands in for the backend's chat websocket: relays private messages between signed-in accounts.
package com.norrolix.suishi.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * ws://127.0.0.1:{http port + 1}/ws/{account}/{token} (the app's CommonUtil.webSocketUrl). A frame
 * {"opCode":"0","target":acct,"msg":text} from an account goes to the target's socket as a message
 * with the keys of the app's model.IMMessageBean; while the target is offline it waits for the
 * target's next connection.
 */
public class ChatSocket extends WebSocketServer {
    private static final Gson GSON = new Gson();

    private final Store store;
    private final Map<String, WebSocket> online = new HashMap<>();
    private final Map<String, List<String>> pending = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception bindError;

    private ChatSocket(Store store, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
        setReuseAddr(true);
    }

    /** Starts the chat socket beside the HTTP server, on its port + 1. */
    static ChatSocket start(BackendServer s) {
        ChatSocket c = new ChatSocket(s.store(), s.port() + 1);
        c.start();
        try {
            if (!c.started.await(10, TimeUnit.SECONDS) || c.bindError != null) {
                throw new UncheckedIOException(new BindException("chat port " + (s.port() + 1) + " not free"));
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return c;
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // /ws/{account}/{token}
        String[] parts = handshake.getResourceDescriptor().split("[/?]");
        String account = parts.length >= 4 && parts[1].equals("ws") ? parts[2] : null;
        String token = parts.length >= 4 ? parts[3] : null;
        if (account == null || !account.equals(store.accountOf(token))) {
            System.out.println("[chat] rejected " + handshake.getResourceDescriptor());
            conn.close(CloseFrame.POLICY_VALIDATION, "token无效，请重新登录");
            return;
        }
        conn.setAttachment(account);
        List<String> waiting;
        synchronized (this) {
            online.put(account, conn);
            waiting = pending.remove(account);
        }
        System.out.println("[chat] " + account + " connected");
        if (waiting != null) {
            for (String frame : waiting) conn.send(frame);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String account = conn.getAttachment();
        synchronized (this) {
            if (account != null && online.get(account) == conn) online.remove(account);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String sender = conn.getAttachment();
        JsonObject in;
        try {
            in = GSON.fromJson(message, JsonObject.class);
        } catch (RuntimeException e) {
            return;
        }
        if (sender == null || in == null || !in.has("opCode") || !in.has("target") || !in.has("msg")) return;
        String target = in.get("target").getAsString();
        Store.Account from = store.account(sender);
        if (!"0".equals(in.get("opCode").getAsString()) || store.account(target) == null) return;

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sender", sender);
        out.put("recipient", target);
        out.put("timestamp", String.valueOf(System.currentTimeMillis()));
        out.put("body", in.get("msg").getAsString());
        out.put("headUrl", from.avatar);
        out.put("senderNick", from.nick);
        out.put("type", 0);
        String frame = GSON.toJson(out);
        System.out.println("[chat] " + sender + " -> " + target + ": " + frame);
        WebSocket to;
        synchronized (this) {
            to = online.get(target);
            if (to == null || !to.isOpen()) {
                pending.computeIfAbsent(target, k -> new ArrayList<>()).add(frame);
                return;
            }
        }
        to.send(frame);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            bindError = ex;
            started.countDown();
        }
    }
}
