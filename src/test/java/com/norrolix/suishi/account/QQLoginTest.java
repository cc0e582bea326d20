package com.norrolix.suishi.account;

import static com.norrolix.suishi.account.PasswordLoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.RegisterAccountActivity;
import com.norrolix.suishi.SmsLoginActivity;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.util.ToolUtil;
import com.tencent.tauth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {

    /** qq_button, then "登录" on the QQ sign-in screen; returns the screen the SMS screen opens next. */
    private Intent signInWithQQ() {
        TestBackend.get();
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        click(sms, R.id.qq_button);
        Intent request = shadowOf(sms).getNextStartedActivity();
        Activity auth = Robolectric.buildActivity(AuthActivity.class, request).setup().get();
        ((ViewGroup) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(sms).receiveResult(request, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        TestBackend.await(sms::isFinishing);
        return shadowOf(sms).getNextStartedActivity();
    }

    @Test
    public void qqIdentitySignsInItsAccount() {
        Store store = TestBackend.get().store();
        // An unknown QQ user gets a pending account and goes to registration.
        assertEquals(RegisterAccountActivity.class.getName(), signInWithQQ().getComponent().getClassName());
        Store.Account mine = store.account(ToolUtil.GetLocalAccount());
        assertNotNull(mine.qq);

        // Once that account is registered, the same QQ user signs straight in.
        mine.pending = false;
        mine.quizClear = 1;
        assertEquals(MainActivity.class.getName(), signInWithQQ().getComponent().getClassName());
        assertEquals(mine.account, store.accountOf(ToolUtil.GetLocalToken()));
        mine.pending = true; // as found, for other tests of this device's QQ user
        mine.quizClear = 0;
    }
}
