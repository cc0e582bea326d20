/*
 * Thin wrappers over ContextCompat for drawables and colors. getColor uses the application context
 * from MyApplication, so it needs no caller context.
 */
package com.norrolix.suishi.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.norrolix.suishi.MyApplication;

/**
 * Reads the app's resources.
 */
public class ResourceUtils {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(MyApplication.GetContext(), id);
    }
}
