/*
 * Bound service that owns the chat connection through the shared NvWebSocketClient. The
 * constructor points that singleton at a URL built from the stored account and token and installs
 * a listener. The listener rebroadcasts each incoming text frame inside this app under
 * CommonUtil.chatMsgBroadcastCode, where ChatServiceOperate picks it up. Clients obtain the
 * instance through JWebSocketClientBinder and must call connectChatServer themselves. sendMsg
 * wraps outgoing text as JSON.
 */
package com.norrolix.suishi.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JWebSocketClientService extends Service {
    /**
     * Read once per service instance. Field initializers run before the constructor body, so uri
     * is built from these values.
     */
    private final String token = ToolUtil.GetLocalToken();
    private final String account = ToolUtil.GetLocalAccount();
    /**
     * With account "a1" and token "t9", the URL is the base URL followed by "/a1/t9".
     */
    private URI uri = URI.create(CommonUtil.webSocketUrl + "/" + account + "/" + token);
    private boolean begingConnect = false;
    private NvWebSocketClient nvWebSocketClient;
    private NvWebSocketClient.WebSocketListener chatWebSocket = new NvWebSocketClient.WebSocketListener() {
        @Override
        public void onConnected(Map<String, List<String>> headers) {
        }

        @Override
        public void onTextMessage(String message) {
            // The broadcast is handed to ThreadPoolUtil with a delay of 10 instead of being sent
            // inside the socket callback.
            ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction(CommonUtil.chatMsgBroadcastCode);
                    // setPackage limits delivery to this app's own receivers.
                    intent.setPackage(getPackageName());
                    intent.putExtra("message", message);
                    sendBroadcast(intent);
                }
            }, 10);
        }
    };
    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();

    public JWebSocketClientService() {
        // The singleton is shared process-wide, so this replaces any address and listener set
        // earlier.
        nvWebSocketClient = NvWebSocketClient.getInstance();
        nvWebSocketClient.setAddress(uri.toString());
        nvWebSocketClient.setWebSocketListener(chatWebSocket);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void closeConnect() {
        // Also cancels any pending reconnect on the singleton.
        nvWebSocketClient.disconnect();
    }

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    public void connectChatServer() {
        nvWebSocketClient.connect();
    }

    public void sendMsg(String target, String msg) {
        // Messages are dropped without queueing unless the status is CONNECT_SUCCESS.
        if(!nvWebSocketClient.isConnect()){
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("opCode", "0");
        map.put("target", target);
        map.put("msg", msg);
        // sendMsg("u2","hi") yields a JSON object with opCode "0", target "u2" and msg "hi". Key
        // order follows HashMap and is not fixed.
        String json = new Gson().toJson(map);
        nvWebSocketClient.send(json);
    }
}
