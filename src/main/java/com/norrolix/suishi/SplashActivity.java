/*
 * Decides the first screen at startup. With a saved token it observes UserRepository's user info,
 * then asks the repository to update it for the saved account; the first result routes to SMS
 * login if the account is empty, to the quiz if quizClear is 0, or else to the main screen.
 * Without a token it goes straight to SMS login.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.norrolix.suishi.Repositorys.UserRepository;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.NetworkManager;
import com.norrolix.suishi.util.ToastUtil;
import com.norrolix.suishi.util.ToolUtil;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is set when an existing task was only brought forward, so this extra splash
        // closes at once.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        if (!NetworkManager.isNetworkAvailable( this)) {
            ToastUtil.showShort(R.string.check_network);
            // Returns without finishing, so the splash stays; onRestart runs checkToken again
            // later.
            return;
        }

        checkToken();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        checkToken();
    }

    private void checkToken(){
        // 判断是否有Token
        if (!ToolUtil.GetLocalToken().isEmpty()) {
            // The observer is attached before update is called, so the result of that update is
            // not missed; one left from an earlier check is dropped, so only one result navigates.
            UserRepository.getInstance().userInfoIsOk().removeObservers(this);
            UserRepository.getInstance().userInfoIsOk().observe(this, new Observer<UserInfoBean>() {
                @Override
                public void onChanged(UserInfoBean userInfoBean) {

                    Intent int2main = new Intent(SplashActivity.this, MainActivity.class);
                    if (userInfoBean.getAccount() == null || userInfoBean.getAccount().isEmpty()) {
                        LogUtil.i(TAG, "@@@@@@@@@@Account is empty");
                        Intent int2accout = new Intent(SplashActivity.this, SmsLoginActivity.class);
                        startActivity(int2accout);
                    } else if (userInfoBean.getQuizClear() == 0) {
                        LogUtil.i(TAG, "@@@@@@@@@@userInfoBean.getQuizClear() == 0");
                        Intent int2test = new Intent(SplashActivity.this, ExclusiveTestActivity.class);
                        startActivity(int2test);
                    } else {
                        LogUtil.i(TAG, "@@@@@@@@@@userInfoBean.getQuizClear() == 1");
                        startActivity(int2main);
                    }
                    // Removed after the first result so later updates cannot navigate again from a
                    // finished splash.
                    UserRepository.getInstance().userInfoIsOk().removeObserver(this);
                    finish();
                }
            });

            UserRepository.getInstance().update(ToolUtil.GetLocalAccount());

        } else {
            startActivity(new Intent(this, SmsLoginActivity.class));
            finish();
        }
    }
}
