/*
 * Keeps at most one non-cancellable loading dialog in a static field. Each show first dismisses
 * and drops the previous dialog.
 */
package com.norrolix.suishi.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown while a request runs.
 */
public class LoadProgressDialog {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context) {
        dismiss();
        // A finishing activity can no longer show a window, so nothing is shown and the field
        // stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
