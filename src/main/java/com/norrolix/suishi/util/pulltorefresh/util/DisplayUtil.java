package com.norrolix.suishi.util.pulltorefresh.util;

import android.content.Context;

/**
 * Size conversion used by the pull-to-refresh views.
 */
public class DisplayUtil {

    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
