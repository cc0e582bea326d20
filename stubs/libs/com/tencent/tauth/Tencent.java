// Stand-in for com.tencent.tauth.Tencent (QQ Connect SDK): QQ sign-in without QQ. login opens
// AuthActivity, which asks the user to confirm; the answer comes back through the caller's
// onActivityResult and is handed to the listener by onActivityResultData (or handleResultData) as
// a JSON object with "openid" and "access_token" derived from this device, for the replacement
// server.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    static final String KEY_RESPONSE = "key_response";

    private static Tencent instance;

    private final QQToken qqToken;
    private IUiListener loginListener;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.qqToken.getAppId().equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    /** Opens the sign-in screen; the answer arrives in activity's onActivityResult. */
    public int login(Activity activity, String scope, IUiListener listener) {
        loginListener = listener;
        Intent intent = new Intent(activity, AuthActivity.class)
                .putExtra(AuthActivity.EXTRA_APP_ID, qqToken.getAppId());
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            IUiListener target = listenerOr(listener);
            if (target != null) {
                target.onCancel();
            }
            return true;
        }
        return handleResultData(data, listener);
    }

    /** Delivers a sign-in answer still held by data; each answer is delivered once. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || !data.hasExtra(KEY_RESPONSE)) {
            return false;
        }
        String text = data.getStringExtra(KEY_RESPONSE);
        data.removeExtra(KEY_RESPONSE);
        IUiListener target = listenerOr(listener);
        try {
            JSONObject response = new JSONObject(text);
            if (instance != null) {
                instance.qqToken.setOpenId(response.getString("openid"));
            }
            if (target != null) {
                target.onComplete(response);
            }
        } catch (JSONException e) {
            if (target != null) {
                target.onError(new UiError(-4, e.getMessage(), text));
            }
        }
        return true;
    }

    private static IUiListener listenerOr(IUiListener listener) {
        return listener != null ? listener : instance != null ? instance.loginListener : null;
    }
}
