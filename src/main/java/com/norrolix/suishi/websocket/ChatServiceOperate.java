/*
 * Connects a screen to the chat socket service and its message broadcasts. bindService binds
 * JWebSocketClientService, and onServiceConnected stores the instance and posts true to
 * serviceIsReadly. Until that value arrives, getjWebSClientService returns null.
 * doRegisterReceiver listens for CommonUtil.chatMsgBroadcastCode and passes each broadcast's
 * "message" extra to chatMsgContentInterface when one is set. Pair bindService with unbindService,
 * and doRegisterReceiver with doUnregisterReceiver, on the same context.
 */
package com.norrolix.suishi.websocket;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.lifecycle.MutableLiveData;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.LogUtil;

/*
* websocket连接服务的帮助包装类
* */
public class ChatServiceOperate {
    private static final String TAG = "ChatServiceOperate";
    private JWebSocketClientService jWebSClientService;//maintain websocket service
    /**
     * Only ever set to true. postValue is used because the connection callback need not be on the
     * main thread.
     */
    private MutableLiveData<Boolean> serviceIsReadly = new MutableLiveData<>();//通知是否成功连接
    private ChatMsgContentInterface chatMsgContentInterface;//当接收到消息时回调该接口
    private ChatMessageReceiver chatMessageReceiver;//消息广播接收器

    public ChatServiceOperate() {
    }

    public ChatMsgContentInterface getChatMsgContentInterface() {
        return chatMsgContentInterface;
    }

    public void setChatMsgContentInterface(ChatMsgContentInterface chatMsgContentInterface) {
        this.chatMsgContentInterface = chatMsgContentInterface;
    }

    public MutableLiveData<Boolean> getServiceIsReadly() {
        return serviceIsReadly;
    }

    public JWebSocketClientService getjWebSClientService() {
        return jWebSClientService;
    }

    /*
     * 绑定服务
     * */
    public void bindService(Context context) {
        Intent bindIntent = new Intent(context, JWebSocketClientService.class);
        // BIND_AUTO_CREATE starts the service if needed, and the result arrives later through
        // serviceConnection rather than on return.
        context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context) {
        // Must be given the context that bound. Android throws IllegalArgumentException for a
        // connection that was never bound.
        context.unbindService(serviceConnection);
    }

    /*
     * 注册广播接收器
     * */
    public void doRegisterReceiver(Context context) {
        // The field keeps only the latest receiver, so call this once for each
        // doUnregisterReceiver.
        chatMessageReceiver = new ChatMessageReceiver();
        IntentFilter filter = new IntentFilter(CommonUtil.chatMsgBroadcastCode);
        // On API 33 and above the export flag is passed explicitly. NOT_EXPORTED limits delivery
        // to broadcasts from this app, which matches the service's setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(chatMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(chatMessageReceiver, filter);
        }
    }

    /*
     * 解除注册广播接收器
     * */
    public void doUnregisterReceiver(Context context) {
        // The null check plus clearing the field makes a repeated unregister a no-op.
        if (chatMessageReceiver != null){
            context.unregisterReceiver(chatMessageReceiver);
            chatMessageReceiver = null;
        }
    }

    /*
     * 服务绑定情况
     * */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "服务与活动成功绑定");
            // This cast works because the service runs in this process and onBind returns its
            // JWebSocketClientBinder.
            JWebSocketClientService.JWebSocketClientBinder binder = (JWebSocketClientService.JWebSocketClientBinder) service;
            jWebSClientService = binder.getService();
            serviceIsReadly.postValue(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i(TAG, "服务与活动成功断开");
        }
    };

    /*
     * 接受消息广播
     * */
    private class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null when the extra is absent; it is passed on unchanged.
            String message = intent.getStringExtra("message");
            if (chatMsgContentInterface != null) {
                chatMsgContentInterface.content(message);
            }
        }
    }

    public interface ChatMsgContentInterface {
        void content(String msg);
    }
}
