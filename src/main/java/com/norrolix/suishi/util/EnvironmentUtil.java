/*
 * Records once, from the FLAG_DEBUGGABLE bit of the installed app, whether the build is
 * debuggable; debug stays false until init has run.
 */
package com.norrolix.suishi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Environment parameters read once at start.
 */
public class EnvironmentUtil {
    public static boolean debug;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
