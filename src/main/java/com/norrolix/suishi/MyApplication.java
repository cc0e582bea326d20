/*
 * Sets up process-wide services once, when the application starts: environment values, the server
 * URL, crash reporting, analytics, the Room database, LoadSir's default loading page, the
 * screen-width adapter, and a connectivity receiver that reconnects the chat WebSocket. It also
 * keeps static holders for the application context and for the current UserInfoBean, which screens
 * such as Me read and update directly. One video cache proxy is built on demand for the whole
 * process.
 */
package com.norrolix.suishi;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDex;

import cn.leo.magic.screen.MagicScreenAdapter;

import com.danikula.videocache.HttpProxyCacheServer;
import com.kingja.loadsir.core.LoadSir;
import com.norrolix.suishi.loadpages.LoadingCallback;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.EnvironmentUtil;
import com.norrolix.suishi.util.UmengUtil;
import com.tencent.bugly.Bugly;

/**
 * 基础Application类。
 */
public class MyApplication extends Application {

    /**
     * Not built in onCreate; getProxy creates it on first use.
     */
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so GetContext already returns a value for anything the initializers
        // below start.
        context = getApplicationContext();

        //初始化环境参数
        EnvironmentUtil.init(getApplicationContext());

        // 初始化URL地址。
        CommonUtil.initServerUrl();

        // 初始化bugly
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // 初始化友盟统计服务
        UmengUtil.init(getApplicationContext());

        // 初始化room
        MyDatabase.init(getApplicationContext());

        //需要在 Application 的 onCreate 中初始化
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .setDefaultCallback(LoadingCallback.class)//设置默认状态页
                .commit();

        //初始化MagicScreen
        MagicScreenAdapter.initDesignWidthInDp(386);

        // 监听网络变化，网络恢复时重连聊天websocket
        registerReceiver(new NetStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Accepts any Context by going through its application context. Once the server is built,
     * every call returns that same instance.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // maxCacheSize is in bytes: 1024 * 1024 * 1024 = 1,073,741,824 bytes, which is 1 GiB.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .build();
    }


    static private Context context;
    //全局获取context
    public static Context GetContext(){
        return context;
    }

    /**
     * Shared by all screens. Me changes the nickname on this same object in place.
     */
    private static UserInfoBean userInfoBean;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static UserInfoBean getUserInfoBean(){
        return userInfoBean;
    }

    public static void setUserInfoBean(UserInfoBean userInfoBean){
        MyApplication.userInfoBean = userInfoBean;
    }
}
