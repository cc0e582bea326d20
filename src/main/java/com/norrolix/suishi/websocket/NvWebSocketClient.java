/*
 * Wraps an nv-websocket-client WebSocket with status tracking and automatic reconnection. One
 * shared instance comes from getInstance, and callers set the address and listener before connect.
 * connect builds a fresh socket and connects asynchronously; NvWebSocketListener then updates
 * mConnectStatus from the library callbacks. A success resets the retry counter, while an error or
 * a disconnect of the current socket schedules connect again through mHandler with growing delays.
 * Text frames are forwarded to the WebSocketListener.
 */
package com.norrolix.suishi.websocket;

import android.os.Handler;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.norrolix.suishi.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/*
 * 基于NvWebSocket封装的websocket客户端
 * */
public class NvWebSocketClient {
    public enum ConnectStatus {
        CONNECT_DISCONNECT,//连接断开
        CONNECT_SUCCESS,//连接成功
        CONNECT_FAIL,//连接失败
        CONNECTING,//连接中
    }

    private static final String TAG = "NvWebSocketClient";
    /**
     * Starts disconnected. connect sets CONNECTING, and the listener callbacks move it to SUCCESS,
     * FAIL or DISCONNECT.
     */
    private ConnectStatus mConnectStatus = ConnectStatus.CONNECT_DISCONNECT;
    private static final int DEFAULT_SOCKET_CONNECTTIMEOUT = 3000;
    private static final int DEFAULT_SOCKET_RECONNECTINTERVAL = 3000;
    /**
     * Caps the outgoing frame queue of each created socket.
     */
    private static final int FRAME_QUEUE_SIZE = 5;
    private String address;
    private WebSocket webSocket;
    private WebSocketFactory webSocketFactory;
    private WebSocketListener webSocketListener;
    /**
     * Bound to the Looper of the thread that first creates the instance. That thread therefore
     * needs a Looper, and reconnect attempts run on it.
     */
    private Handler mHandler = new Handler();
    private int reconnectCount = 0;  //重连次数
    private long minInterval = DEFAULT_SOCKET_RECONNECTINTERVAL; //重连最小时间
    private long maxInterval = 60 * 1000; //重连最大时间
    private static NvWebSocketClient mInstance;

    /**
     * Lazily creates one shared instance. The second null check inside the lock stops two threads
     * from each creating one.
     */
    public static NvWebSocketClient getInstance() {
        if (mInstance == null) {
            synchronized (NvWebSocketClient.class) {
                if (mInstance == null) {
                    mInstance = new NvWebSocketClient();
                }
            }
        }
        return mInstance;
    }

    public ConnectStatus getmConnectStatus() {
        return mConnectStatus;
    }

    public void setmConnectStatus(ConnectStatus mConnectStatus) {
        this.mConnectStatus = mConnectStatus;
    }

    public WebSocketListener getWebSocketListener() {
        return webSocketListener;
    }

    public void setWebSocketListener(WebSocketListener webSocketListener) {
        this.webSocketListener = webSocketListener;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public NvWebSocketClient() {
        // Leaves the address empty, so setAddress must come before connect.
        this("");
    }

    public NvWebSocketClient(String address) {
        this(address, DEFAULT_SOCKET_CONNECTTIMEOUT);
    }

    public NvWebSocketClient(String address, int timeout) {
        this.address = address;
        this.webSocketFactory = new WebSocketFactory().setConnectionTimeout(timeout);
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    /*
     * 连接websocket
     * */
    public void connect() {
        setmConnectStatus(ConnectStatus.CONNECTING);
        try {
            // Replaces webSocket with a new socket without closing the old one. Later callbacks
            // from the old socket fail the identity check in onDisconnected. The outcome arrives
            // in onConnected or onConnectError.
            webSocket = webSocketFactory
                    .createSocket(address)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(new NvWebSocketListener())
                    .connectAsynchronously();
        } catch (IOException e) {
            e.printStackTrace();
            // Failure here happens before any listener fires, so no reconnect is scheduled.
            setmConnectStatus(ConnectStatus.CONNECT_FAIL);
        }
    }

    /*
     * 断开连接
     * */
    public void disconnect() {
        if (webSocket != null) {
            // The socket is dropped before it is closed, so neither its onDisconnected callback
            // nor a network change reconnects after a deliberate disconnect.
            WebSocket closing = webSocket;
            // 主动断开后不再重连
            webSocket = null;
            closing.disconnect();
        }
        // Removes any queued retry and resets the backoff counter.
        cancelReconnect();
        setmConnectStatus(ConnectStatus.CONNECT_DISCONNECT);
    }

    /*
     * 发送数据帧
     * */
    public void send(String data) {
        // A no-op while no socket exists.
        if (webSocket != null) {
            webSocket.sendText(data);
        }
    }

    /*
     * 重连
     * */
    public void reconnect() {
        // Skipped before the first connect (webSocket null) and while a connect is under way
        // (status CONNECTING).
        if (webSocket != null && !webSocket.isOpen() && getmConnectStatus() != ConnectStatus.CONNECTING) {
            reconnectCount++;  //重连次数 ++
            long reconnectTime = minInterval;
            if (reconnectCount > 3) {  //重连3次过后  每次时长递增
                // Delays: attempts 1–3 wait 3000 ms, attempt 4 waits 6000, attempt 5 waits 9000,
                // and from attempt 22 on the 60000 ms cap applies.
                reconnectTime *= (reconnectCount - 2);
                if (reconnectTime > maxInterval) {
                    reconnectTime = maxInterval;
                }
            }
            mHandler.postDelayed(mReconnectTask, reconnectTime);
        }
    }

    /**
     * A single shared Runnable so that removeCallbacks in cancelReconnect can find it.
     */
    private Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    /*
     * 是否与服务器连接
     * */
    public boolean isConnect() {
        // CONNECTING and CONNECT_FAIL both count as not connected.
        return getmConnectStatus() == ConnectStatus.CONNECT_SUCCESS;
    }

    private void cancelReconnect() {
        // Resetting to 0 makes the next backoff start again at minInterval.
        reconnectCount = 0;
        mHandler.removeCallbacks(mReconnectTask);
    }

    /*
     * websocket事件监听
     * */
    private class NvWebSocketListener extends WebSocketAdapter {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            LogUtil.i(TAG, "websocket连接成功");
            setmConnectStatus(ConnectStatus.CONNECT_SUCCESS);
            if (webSocketListener != null) {
                webSocketListener.onConnected(headers);
            }
            // A success clears the retry history, so later drops start with short delays.
            cancelReconnect();
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            LogUtil.e(TAG, "websocket连接出错");
            setmConnectStatus(ConnectStatus.CONNECT_FAIL);
            // The status is already FAIL and the failed socket is not open, so reconnect passes
            // its checks and schedules a retry.
            reconnect();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            LogUtil.e(TAG, "websocket连接断开");
            if (websocket != webSocket) {
                return;//已主动断开或被替换的连接
            }
            // Only the current socket's drop changes status or triggers a retry.
            setmConnectStatus(ConnectStatus.CONNECT_DISCONNECT);
            reconnect();
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            if (webSocketListener != null) {
                // Runs on the library's reading thread, not the Handler thread.
                webSocketListener.onTextMessage(text);
            }
        }
    }

    public interface WebSocketListener {
        void onConnected(Map<String, List<String>> headers);

        void onTextMessage(String message);
    }
}
