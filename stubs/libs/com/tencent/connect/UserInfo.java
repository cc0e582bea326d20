// Stand-in for com.tencent.connect.UserInfo (QQ Connect SDK): the QQ profile query. No QQ profile
// server stands behind this stand-in, so the listener gets an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ user info is not available", "openid " + token.getOpenId()));
    }
}
