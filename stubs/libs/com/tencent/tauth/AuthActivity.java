// Stand-in for the sign-in screen of the QQ Connect SDK (com.tencent.tauth.AuthActivity): a plain
// confirm screen. "登录" answers with an openid and access token derived from this device and the
// app id; "取消" or Back answers RESULT_CANCELED.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AuthActivity extends Activity {
    static final String EXTRA_APP_ID = "app_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("使用本机的QQ身份登录？");
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> answer());
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        root.addView(text);
        root.addView(login);
        root.addView(cancel);
        setContentView(root);
    }

    /**
     * Unlike QQ, whose servers issue the openid and token, here the openid is the uppercase MD5 of
     * the app id, ':' and ANDROID_ID ("null" if missing), so each device and app keep one openid,
     * and expires_in never changes.
     */
    private void answer() {
        String device = String.valueOf(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        String openid = md5(getIntent().getStringExtra(EXTRA_APP_ID) + ":" + device);
        try {
            JSONObject response = new JSONObject()
                    .put("ret", 0)
                    .put("openid", openid)
                    .put("access_token", md5("token:" + openid))
                    .put("expires_in", 7776000);
            setResult(RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, response.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
