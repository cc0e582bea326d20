package com.norrolix.suishi.util;

import androidx.core.content.ContextCompat;

import com.norrolix.suishi.MyApplication;

/**
 * Reads the app's resources through the application context.
 */
public class ResourceUtils {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(MyApplication.GetContext(), colorId);
    }
}
