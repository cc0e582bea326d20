/*
 * Reacts to the connectivity broadcasts that MyApplication registers for. Whenever an active
 * network exists and is available, it asks the shared NvWebSocketClient to reconnect. Losing the
 * network triggers nothing here; only a usable network causes a reconnect.
 */
package com.norrolix.suishi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.websocket.NvWebSocketClient;

public class NetStatusReceiver extends BroadcastReceiver {
    private static final String TAG = "NetStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        //这个监听网络连接的设置
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, and the null check
            // covers that disconnected case. A switch from one live network to another also passes
            // the check and causes a reconnect.
            if (info != null && info.isAvailable()) {
                LogUtil.i(TAG,"网络切换");
                NvWebSocketClient.getInstance().reconnect();
            }
        }
    }
}
