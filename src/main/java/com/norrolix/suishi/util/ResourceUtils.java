package com.norrolix.suishi.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.norrolix.suishi.MyApplication;

/**
 * Reads drawables and colours from the resources.
 */
public class ResourceUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MyApplication.GetContext(), resId);
    }
}
