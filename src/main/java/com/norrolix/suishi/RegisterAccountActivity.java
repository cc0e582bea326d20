/*
 * Registration after a login answered "not registered": the account name typed here is registered
 * for the pending account of that login (its saved token), with the phone and SMS code of an SMS
 * login (the Login statics), then the account setup screens (password, personal info, labels) run
 * in `container`.
 */
package com.norrolix.suishi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.google.gson.GsonBuilder;
import com.norrolix.suishi.Json.ResponseAccountRegister;
import com.norrolix.suishi.Login.Login;
import com.norrolix.suishi.control.LoadProgressDialog;
import com.norrolix.suishi.server_address.HttpLogin;
import com.norrolix.suishi.ui.setting_info.PasswordFragment;
import com.norrolix.suishi.ui.setting_info.SettingAccountViewModel;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RegisterAccountActivity extends BaseActivity {
    /**
     * The registration form; startSetting() hides it so that the setup fragment placed in
     * container is what the user sees.
     */
    private View register_layout;
    private EditText account_name_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);

        this.register_layout = findViewById(R.id.register_layout);
        this.account_name_view = findViewById(R.id.account_name);
        Button register_button = findViewById(R.id.register_button);
        register_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog that register() may have opened, in case the activity goes
        // away before the reply arrives.
        LoadProgressDialog.dismiss();
        super.onDestroy();
    }

    //注册账号
    private void register() {
        final String name = this.account_name_view.getText().toString();
        // Only an empty name is refused; the text is not trimmed, so a name made of spaces is sent
        // as typed.
        if (name.isEmpty()) {
            Toast.makeText(this, "请输入账号名", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up until one of the two callbacks dismisses it on the UI thread.
        LoadProgressDialog.showProgressDialog(this);
        // The phone and SMS code are the Login statics set by an SMS login, and the token is the
        // locally saved one of the pending login.
        HttpLogin.RegisterAccount(Login.phone, Login.smsCode, name, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                // OkHttp callbacks run off the main thread, so the dialog is touched only through
                // runOnUiThread; a network failure just closes it and shows no message.
                RegisterAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadProgressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String message = response.body().string();
                // serializeNulls only changes how Gson writes JSON, so for this parse it behaves
                // like a plain Gson.
                final ResponseAccountRegister registerResponse = new GsonBuilder().serializeNulls().create().fromJson(message, ResponseAccountRegister.class);
                // The new token and account are saved here on the network thread, before the UI
                // runnable is queued, so they are stored by the time startSetting() runs.
                if (registerResponse.code == HttpCodes.SUCCESS.getValue()) {
                    ToolUtil.SaveToken(registerResponse.data.token);
                    ToolUtil.SaveAccount(registerResponse.data.account.account);
                }
                RegisterAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadProgressDialog.dismiss();
                        // The code is tested again on the UI thread: success moves on to setup,
                        // and any other code shows the server's message.
                        if (registerResponse.code == HttpCodes.SUCCESS.getValue()) {
                            startSetting();
                        } else {
                            Toast.makeText(RegisterAccountActivity.this, registerResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    //设置账号：密码、个人信息、标签
    private void startSetting() {
        // ViewModelProviders.of(this) scopes the model to this activity, so anything that gets it
        // from this activity receives the same instance with this phone and SMS code.
        SettingAccountViewModel viewModel = ViewModelProviders.of(this).get(SettingAccountViewModel.class);
        viewModel.setPhone(Login.phone);
        viewModel.setSmsCode(Login.smsCode);
        this.register_layout.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PasswordFragment.newInstance())
                .commit();
    }
}
