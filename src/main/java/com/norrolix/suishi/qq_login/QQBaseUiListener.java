package com.norrolix.suishi.qq_login;

import com.norrolix.suishi.util.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The QQ SDK listener that the login screen overrides; unhandled results are logged.
 */
public class QQBaseUiListener implements IUiListener {
    private static final String TAG = "QQBaseUiListener";

    @Override
    public void onComplete(Object response) {
        LogUtil.i(TAG, String.valueOf(response));
    }

    @Override
    public void onError(UiError uiError) {
        LogUtil.e(TAG, String.valueOf(uiError));
    }

    @Override
    public void onCancel() {
        LogUtil.i(TAG, "cancel");
    }
}
