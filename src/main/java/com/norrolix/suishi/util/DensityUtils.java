package com.norrolix.suishi.util;

import android.content.Context;

/**
 * Converts dp sizes to pixels for the screen's density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}
