/*
 * Account and password login: the account (name or phone) and password are sent to the server,
 * then token and account are saved and the main or quiz screen opens by quizClear, as after SMS
 * login. Server replies arrive on OkHttp worker threads, so UI work is posted with runOnUiThread.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.norrolix.suishi.Json.ResponseLoginPhone;
import com.norrolix.suishi.control.LoadProgressDialog;
import com.norrolix.suishi.server_address.HttpLogin;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.NetworkManager;
import com.norrolix.suishi.util.ToastUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {
    private EditText account_view;
    private EditText password_view;
    private Button login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.account_view = findViewById(R.id.account_edit);
        this.password_view = findViewById(R.id.password_edit);
        this.login_button = findViewById(R.id.login_button);

        this.login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before Login, so an offline tap shows a toast without
                // checking the input.
                if (!NetworkManager.isNetworkAvailable(LoginActivity.this)) {
                    ToastUtil.showShort(R.string.check_network);
                    return;
                }
                Login();
            }
        });
    }

    /**
     * Closes a progress dialog still showing when the activity goes away, including after a
     * successful login finishes it.
     */
    @Override
    protected void onDestroy() {
        //加载动画窗口的销毁
        LoadProgressDialog.dismiss();
        super.onDestroy();
    }

    //登录
    private void Login() {
        // Empty account or password stops before any request; the text is not trimmed, so spaces
        // alone pass.
        final String account = this.account_view.getText().toString();
        if (account.isEmpty()) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        final String password = this.password_view.getText().toString();
        if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        //加载动画窗口出现
        LoadProgressDialog.showProgressDialog(this);

        // On success the dialog is not dismissed here; finishing the activity calls onDestroy,
        // which dismisses it.
        HttpLogin.PhoneAndPasswordLogin(account, password, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network or IO failure hides the dialog and shows a generic retry toast.
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadProgressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "登陆错误,请重试!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string and then parsed.
                final String message = response.body().string();
                // serializeNulls affects only writing JSON with Gson, so parsing here behaves as
                // with a default Gson.
                final ResponseLoginPhone loginResponse = new GsonBuilder().serializeNulls().create().fromJson(message, ResponseLoginPhone.class);
                // Token and account are saved before the next screen starts, so that screen can
                // read them.
                if (loginResponse.code == HttpCodes.SUCCESS.getValue()) {
                    ToolUtil.SaveToken(loginResponse.data.token);
                    ToolUtil.SaveAccount(loginResponse.data.account.account);
                    //做完测试就进入主页，没做完就测试
                    if (loginResponse.data.account.quizClear == 1)
                        startNext(MainActivity.class);
                    else
                        startNext(ExclusiveTestActivity.class);
                } else {
                    // Any other code leaves the user here, with the server's message shown as a
                    // toast.
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadProgressDialog.dismiss();
                            Toast.makeText(LoginActivity.this, loginResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    //页面跳转
    private void startNext(final Class<?> next) {
        // Called from the OkHttp callback, so the start is posted to the UI thread; finishing the
        // login screen keeps Back from returning to it.
        LoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LoginActivity.this, next));
                LoginActivity.this.finish();
            }
        });
    }
}
