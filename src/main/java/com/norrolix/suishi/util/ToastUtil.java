package com.norrolix.suishi.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norrolix.suishi.MyApplication;

/**
 * Short toasts from any thread: the toast is posted to the main thread.
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(int resId) {
        handler.post(() -> Toast.makeText(MyApplication.GetContext(), resId, Toast.LENGTH_SHORT).show());
    }
}
