package com.norrolix.suishi.util;

import android.content.Context;

/**
 * Start of the Umeng statistics service. No Umeng key is configured in this build, so nothing is
 * sent.
 */
public class UmengUtil {
    public static void init(Context context) {
        LogUtil.i("UmengUtil", "statistics not configured");
    }
}
