/*
 * Wraps a Dialog so that show does nothing when the context it was built with is an Activity that
 * is already finishing, and close fulfils ISafeWindow by dismissing the dialog.
 */
package com.norrolix.suishi.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 此Dialog的功能：
 *  1、Acitivity状态安全：如果Activity已经finish时，Dialog调用show会直接return
 */
public class SafeDialog extends Dialog implements ISafeWindow {

    /**
     * Each constructor stores the context here so that show can check the Activity state later.
     */
    private Context mContext = null;

    public SafeDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public SafeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected SafeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public void show() {
        // A context that is not an Activity, such as an application context, skips the check and
        // goes straight to super.show.
        if(mContext != null && mContext instanceof  Activity) {
            //如果Activity已经关闭则直接返回
            if(((Activity)mContext).isFinishing()) {
                return;
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void close() {
        dismiss();
    }
}
