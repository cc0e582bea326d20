/*
 * Runs the phone login screen: the entered number is checked against carrier patterns, an SMS code
 * is requested, then phone and code are sent to log in, with WeChat and QQ logins as alternatives.
 * Server replies arrive on OkHttp worker threads, so UI work is posted back with runOnUiThread.
 * The code-button countdown is started through the static CallBackData hook, which onCreate points
 * back at this activity. Every login path saves token and account through ToolUtil, then opens the
 * main or quiz screen by quizClear, or opens registration when the server reports the user as not
 * registered.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolix.suishi.Json.ResponseLoginPhone;
import com.norrolix.suishi.Json.ResponseLoginThird;
import com.norrolix.suishi.Json.ResponseSmsCode;
import com.norrolix.suishi.Login.Login;
import com.norrolix.suishi.control.CountTimer;
import com.norrolix.suishi.control.LoadProgressDialog;
import com.norrolix.suishi.interfaces.SmsVerificationInterface;
import com.norrolix.suishi.qq_login.QQBaseUiListener;
import com.norrolix.suishi.qq_login.QQLoginConstants;
import com.norrolix.suishi.server_address.HttpLogin;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.NetworkManager;
import com.norrolix.suishi.util.ToastUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.wxapi.LoginEvent;
import com.norrolix.suishi.wxapi.WxLogin;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing SmsVerificationInterface lets CallBackData call CallbackSmsVResult on this activity
 * when the countdown should start.
 */
public class SmsLoginActivity extends BaseActivity implements View.OnClickListener, SmsVerificationInterface {
    private static final String TAG = "SmsLoginActivity";
    private EditText phone_view;
    private EditText sms_code_view;
    private Button sms_code_button;
    /**
     * Built in onCreate with a 60000 ms total and a 1000 ms tick, so 60 ticks, and given the SMS
     * code button; it is cancelled in onDestroy.
     */
    private CountTimer countTimer;
    private Button sms_login_button;
    private Button weixin_button;
    private Button qq_button;
    /**
     * Set in onCreate and cleared in onDestroy, so a graphic-code response that arrives after
     * destruction finds null and skips the Glide load.
     */
    private FragmentActivity ownActivity;
    private EditText graphic_code_view;
    private ImageView graphic_code_image;
    Button loginAccountButton;

    private Tencent mTencent = null;
    private QQBaseUiListener mLoginCallback;

    private boolean smsCodeResult = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets onEvent receive the LoginEvent messages posted during WeChat
        // login.
        EventBus.getDefault().register(this);//注册事件总线

        // WeChat must be set up here before the WeChat button can call WxLogin.requestLogin.
        WxLogin.initLogin(this);//注册微信登录
        // Creates mTencent and mLoginCallback; requestLogin uses mTencent, and onActivityResult
        // does nothing while either is still null.
        initQQLogin();          //QQ登录初始化

        // The layout must be inflated before the findViewById calls below, or they all return
        // null.
        setContentView(R.layout.activity_sms_login);

        //监听短信验证码的接口
        CallBackData.SetSmsInterface(this);

        this.ownActivity = this;
        this.phone_view = findViewById(R.id.phone);
        this.sms_code_view = findViewById(R.id.sms_edit);
        this.sms_code_button = findViewById(R.id.sms_verification_code);
        // Needs sms_code_button already found, since the timer is handed that button.
        this.countTimer = new CountTimer(60000, 1000, sms_code_button);
        this.sms_login_button = findViewById(R.id.sms_login);
        this.weixin_button = findViewById(R.id.weixin_button);
        this.qq_button = findViewById(R.id.qq_button);
        this.loginAccountButton = findViewById(R.id.change_to_count);

        // Listeners are attached only after every view field is assigned, because each
        // setOnClickListener call dereferences one of them.
        listens();
    }

    // 按钮监听
    private void listens() {
        // Every network action below checks connectivity first and only shows a toast when
        // offline, so no request is sent without a network.
        this.sms_code_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isNetworkAvailable(SmsLoginActivity.this)) {
                    ToastUtil.showShort(R.string.check_network);
                    return;
                }
                HttpGetSmsCode();
            }
        });

        this.sms_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isNetworkAvailable(SmsLoginActivity.this)) {
                    ToastUtil.showShort(R.string.check_network);
                    return;
                }
                Login();
            }
        });


        this.loginAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAccountLogin();
            }
        });

        this.weixin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isNetworkAvailable(SmsLoginActivity.this)) {
                    ToastUtil.showShort(R.string.check_network);
                    return;
                }
                //微信登录
                WxLogin.requestLogin();
            }
        });

        this.qq_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NetworkManager.isNetworkAvailable(SmsLoginActivity.this)){
                    ToastUtil.showShort(R.string.check_network);
                    return;
                }
                //QQ登录
                SmsLoginActivity.this.requestLogin();
            }
        });

        //输入法中的完成动作
        this.sms_code_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_DONE comes from the keyboard's done key and IME_NULL from an Enter
                // key; the event counts as handled only when login starts, and offline it returns
                // false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (NetworkManager.isNetworkAvailable(SmsLoginActivity.this)) {
                        Login();
                        return true;
                    } else {
                        ToastUtil.showShort(R.string.check_network);
                    }
                }
                return false;
            }
        });
    }

    // 切换账号
    private void changeAccountLogin() {
        Intent int2acc = new Intent(this,LoginActivity.class);
        startActivity(int2acc);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so the timer no longer updates the button after the activity is gone.
        if (this.countTimer != null)
            this.countTimer.cancel();
        this.ownActivity = null;
        if (CallBackData.smsVerificationInterface == this)
            CallBackData.SetSmsInterface(null);
        //加载动画窗口的销毁
        LoadProgressDialog.dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the graphic code view is handled, any other id is ignored.
        switch (v.getId()) {
            case R.id.graphic_verification_code:
                HttpGetGraphicCode();
                break;
        }

    }


    //获取图形验证码
    private void HttpGetGraphicCode() {
        // The whole image body is read on the OkHttp thread, and only the Glide load is posted to
        // the UI thread.
        HttpLogin.GetGraphicVerificationCode(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final byte[] image = response.body().bytes();
                SmsLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SmsLoginActivity.this.ownActivity != null) {
                            Glide.with(SmsLoginActivity.this.ownActivity).load(image).into(SmsLoginActivity.this.graphic_code_image);
                        }
                    }
                });
            }
        });
    }


    //获取短信验证码
    private boolean HttpGetSmsCode() {
        String phone = this.phone_view.getText().toString();
        if (!this.isPhonelValid(phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Disabling the button blocks repeat requests until a reply or failure re-enables it.
        this.sms_code_button.setEnabled(false);
        //开始验证码倒计时
        CallBackData.DoCallBackMethed(true);

        // Every outcome re-enables the button; failure and non-success replies also send false
        // through CallBackData, and CallbackSmsVResult acts only on true, so false does not stop
        // the countdown.
        HttpLogin.GetSmsVerificationCode(phone, "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());


                SmsLoginActivity.this.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread because button state and toasts cannot be
                                // touched from the OkHttp callback thread.
                                SmsLoginActivity.this.sms_code_button.setEnabled(true);
                                CallBackData.DoCallBackMethed(false);
                                Toast.makeText(SmsLoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String message = response.body().string();
                // The reply is parsed into ResponseSmsCode and only its code is checked; any value
                // other than HttpCodes.SUCCESS shows the server's message.
                final ResponseSmsCode SmsResponse = new Gson().fromJson(message, ResponseSmsCode.class);

                if (SmsResponse.code == HttpCodes.SUCCESS.getValue()) {
                    SmsLoginActivity.this.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SmsLoginActivity.this, "短信已经发送", Toast.LENGTH_SHORT).show();
                                    SmsLoginActivity.this.sms_code_button.setEnabled(true);
                                }
                            });
                } else {
                    SmsLoginActivity.this.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SmsLoginActivity.this, SmsResponse.message, Toast.LENGTH_SHORT).show();
                                    SmsLoginActivity.this.sms_code_button.setEnabled(true);
                                    CallBackData.DoCallBackMethed(false);
                                }
                            });
                }

            }
        });

        // True means only that the request was sent, not that the SMS arrived; the click listener
        // ignores the result.
        return true;
    }

    //登录
    private void Login() {

        final String phone = this.phone_view.getText().toString();
        if (!this.isPhonelValid(phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        } //手机号判断

        // The code is only checked for being non-empty here; the server decides whether it is
        // correct.
        final String smsCode = this.sms_code_view.getText().toString();
        if (smsCode.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }//验证码判断

        //加载动画窗口出现
        LoadProgressDialog.showProgressDialog(this);

        //设置静态变量
        Login.phone = phone;
        // The entered phone and code are kept in static fields on Login so they outlive this
        // activity.
        Login.smsCode = smsCode;

        // The reply has three outcomes: success routes onward, not registered goes to
        // registration, and any other code shows the server message.
        HttpLogin.LoginPhone(phone, smsCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                SmsLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //加载动画窗口结束
                        LoadProgressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String message = response.body().string();
                LogUtil.i(TAG, "phone login response: " + message);
                final ResponseLoginPhone loginResponse = new GsonBuilder().serializeNulls().create().fromJson(message, ResponseLoginPhone.class);
                // Token and account are saved before any navigation, so whichever screen opens
                // next can read them from ToolUtil.
                if (loginResponse.code == HttpCodes.SUCCESS.getValue()) {
                    ToolUtil.SaveToken(loginResponse.data.token);
                    ToolUtil.SaveAccount(loginResponse.data.account.account);

                    //判断是否做完滴测试
                    int quizClear = loginResponse.data.account.quizClear;
                    //做完了就进入主页，没做完就测试
                    if (quizClear == 1)
                        startMainActivity();
                    else if (quizClear == 0)
                        startExclusiveTestActivity();

                    // The progress dialog is not dismissed on this path; onDestroy dismisses it
                    // when the activity closes.
                    SmsLoginActivity.this.finish();
                } else if (loginResponse.code == HttpCodes.NOT_REGISTER.getValue()) {
                    //未注册
                    register(loginResponse.data.token, loginResponse.data.account.account);
                } else {
                    // Only the failure reply dismisses the dialog here, because the activity stays
                    // open for another try.
                    SmsLoginActivity.this.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    //加载动画窗口结束
                                    LoadProgressDialog.dismiss();
                                    Toast.makeText(SmsLoginActivity.this, loginResponse.message, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    //手机号码正确性判断
    private boolean isPhonelValid(String phone) {

        // Every pattern below also needs exactly 11 characters, so this check only rejects wrong
        // lengths early without changing the result.
        if (phone.length() != 11) {
            return false;          //如果长度不对则返回false
        }

        // Example: 13800138000 matches because "38" fits 3[5-9], "0" fits [0-9] and the last seven
        // digits fit \d{7}, giving 11 characters.
        String p1 = "^1(34[0-8]|(3[5-9]|47|5[012789]|78|8[23478]|98)[0-9])\\d{7}$";     //移动
        String p2 = "^1(30|31|32|45|55|56|66|71|75|76|85|86)\\d{8}$";               //联通
        String p3 = "^1((33|49|53|73|77|80|81|89|99)[0-9])\\d{7}$";                     //电信
        // Accepts any 11-digit number that starts with 14, so it also covers every 14x prefix the
        // other patterns list.
        String p5 = "^14\\d{9}$";                                                       //物联网
        String p6 = "^1(700|701|702|703|705|706|66|704|707|708|709)\\d{7}$";        //虚拟运营商
        // 1349 needs its own pattern because the 34[0-8] branch of p1 excludes a 9 in that place.
        String p7 = "^1349\\d{7}$";                          // 卫通

        // Any single match returns true, so the order of the checks never changes the result.
        if (Pattern.matches(p1, phone)) {
            return true;
        } else if (Pattern.matches(p2, phone)) {
            return true;
        } else if (Pattern.matches(p3, phone)) {
            return true;
        } else if (Pattern.matches(p5, phone)) {
            return true;
        } else if (Pattern.matches(p6, phone)) {
            return true;
        } else if (Pattern.matches(p7, phone)) {
            return true;
        } else {
            return false;
        }

    }


    //短信验证码发送结果回调，成功则开始倒计时
    @Override
    public void CallbackSmsVResult(boolean b) {
        // Only true starts the countdown; false is ignored, so a countdown that is already running
        // keeps going.
        if (b)
            this.countTimer.start();
    }

    /**
     * 通过回调通知短信验证码是否发送成功
     */
    public static class CallBackData {

        /**
         * A static field holding whichever activity registered last, cleared when that activity
         * is destroyed; DoCallBackMethed does nothing while it is unset.
         */
        private static SmsVerificationInterface smsVerificationInterface;

        //获取接口对象
        public static void SetSmsInterface(SmsVerificationInterface smsVerificationInterface) {
            CallBackData.smsVerificationInterface = smsVerificationInterface;
        }

        // 执行回调
        public static void DoCallBackMethed(boolean b) {
            if (smsVerificationInterface != null)
                smsVerificationInterface.CallbackSmsVResult(b);
        }
    }



    /* 以下为QQ登录模块 */

    //QQ登录初始化
    private void initQQLogin(){
        mTencent = Tencent.createInstance(QQLoginConstants.APP_ID, getApplicationContext());
        // QQ login succeeds only when the SDK reply has both access_token and openid; if either is
        // missing getString throws, the error is logged and no backend login happens.
        mLoginCallback = new QQBaseUiListener(){
            @Override
            public void onComplete(Object response) {
                LogUtil.i("QQLogin", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String token = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");
                    //最终调用第三方登录接口
                    thirdLoginQQ(openid, token);
                }catch (JSONException e){
                    LogUtil.e("QQLogin",e.getMessage());
                }
            }

            // SDK errors and cancellations are ignored, so the user just stays on this screen.
            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        };
        LogUtil.i("QQLogin","QQLogin Init Success!");
    }

    //QQ登录请求
    public void requestLogin() {
        LogUtil.i("requestLogin","requestLogin!");
        // Requests the "all" scope; the result comes back through onActivityResult into
        // mLoginCallback.
        mTencent.login(this, "all", null);
    }

    //请求获取用户信息
    private void requetUserInfo(){
        QQToken token = mTencent.getQQToken();
        UserInfo userInfo = new UserInfo(this, token);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                LogUtil.i("QQLogin", o.toString());
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    //QQ回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both SDK entry points get the same listener, and both are skipped until initQQLogin has
        // run.
        if (mTencent != null && mLoginCallback != null) {
            //此为第一次回调
            Tencent.onActivityResultData(requestCode, resultCode, data, mLoginCallback);
            //此为第二次回调
            Tencent.handleResultData(data, mLoginCallback);
        }
    }

    // QQ登录请求后端
    private void thirdLoginQQ(String openid, String token){
        // Posted to the UI thread because this is reached from an SDK callback.
        showProgressDialog();
        HttpLogin.ThirdLoginQQ(openid, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dissmissProgressDialog();
                e.printStackTrace();
                LogUtil.e("QQLogin",e.getMessage());
                showToast("登陆错误,请重试!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the dialog is dismissed; a parse error or missing data
                // is caught below and only logged.
                String message = response.body().string();
                dissmissProgressDialog();
                Gson gson = new Gson();
                try {
                    ResponseLoginThird responseLoginThird = gson.fromJson(message, ResponseLoginThird.class);
                    // Unlike phone login, this activity is not finished when quizClear is neither
                    // 0 nor 1.
                    if (responseLoginThird.code == HttpCodes.SUCCESS.getValue()) {
                        LogUtil.i(TAG, "QQ登录成功 ："+message);
                        ToolUtil.SaveToken(responseLoginThird.data.token);
                        ToolUtil.SaveAccount(responseLoginThird.data.account.account);
                        //判断是否做完滴测试
                        int quizClear = responseLoginThird.data.account.quizClear;
                        //做完了就进入主页，没做完就测试
                        if (quizClear == 1)
                            startMainActivity();
                        else if (quizClear == 0)
                            startExclusiveTestActivity();
                    }
                    else if (responseLoginThird.code == HttpCodes.NOT_REGISTER.getValue()) {
                        //未注册
                        register(responseLoginThird.data.token, responseLoginThird.data.account.account);
                    }
                }catch (Exception e){
                    LogUtil.e("QQLogin",e.getMessage());
                }
            }
        });
    }

    //页面跳转
    private void startExclusiveTestActivity(){
        // These navigation helpers post to the UI thread because they are called from OkHttp
        // callbacks; the quiz path finishes first, the main path starts first.
        SmsLoginActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent enterTestIntent = new Intent(SmsLoginActivity.this, ExclusiveTestActivity.class);
                        SmsLoginActivity.this.finish();
                        startActivity(enterTestIntent);
                    }
                }
        );
    }

    private void startMainActivity(){
        SmsLoginActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent enterMainIntent = new Intent(SmsLoginActivity.this, MainActivity.class);
                        startActivity(enterMainIntent);
                        SmsLoginActivity.this.finish();
                    }
                }
        );
    }

    //弹窗
    private void showToast(String msg){
        // Lets callers on worker threads show a toast; msg is captured by the Runnable.
        SmsLoginActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SmsLoginActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //加载弹窗
    private void showProgressDialog(){
        SmsLoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadProgressDialog.showProgressDialog(SmsLoginActivity.this);
            }
        });
    }

    private void dissmissProgressDialog(){
        SmsLoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadProgressDialog.dismiss();
            }
        });
    }

    //事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent ent){
        if(ent.status == LoginEvent.LoginStatus.LOGINING.ordinal()){
            showProgressDialog();
        }else{
            dissmissProgressDialog();
        }
    }

    // 注册账号
    private void register(String token, String account){
        //前端保存token和account
        ToolUtil.SaveToken(token);
        ToolUtil.SaveAccount(account);
        // 页面跳转
        SmsLoginActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent accountRegisterIntent = new Intent(SmsLoginActivity.this, RegisterAccountActivity.class);
                        startActivity(accountRegisterIntent);
                        SmsLoginActivity.this.finish();
                    }
                }
        );
    }
}
