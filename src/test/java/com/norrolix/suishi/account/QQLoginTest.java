/*
 * Signs in with QQ through the QQ SDK's AuthActivity, which the SMS screen starts, and hands its
 * result back to the SMS screen as the system would. The first sign-in on a device leads to
 * registration, finished by RegistrationTest.registerAndSetUp; a second sign-in then goes straight
 * in.
 */
package com.norrolix.suishi.account;

import static com.norrolix.suishi.account.PasswordLoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.SmsLoginActivity;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.util.ToolUtil;
import com.tencent.tauth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {

    /** qq_button, then "登录" on the QQ sign-in screen; returns the screen the SMS screen opens next. */
    private Intent signInWithQQ() {
        TestBackend.get();
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        click(sms, R.id.qq_button);
        Intent request = shadowOf(sms).getNextStartedActivity();
        // Builds the auth screen from the request the SMS screen started.
        Activity auth = Robolectric.buildActivity(AuthActivity.class, request).setup().get();
        ((ViewGroup) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The auth screen's result code and Intent come back to the SMS screen under the request
        // it was started with.
        shadowOf(sms).receiveResult(request, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        return TestBackend.nextScreen(sms);
    }

    @Test
    public void firstSignInOnADeviceRegistersThenSignsStraightIn() {
        // A random ANDROID_ID makes this run a first sign-in on a new device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        String name = "qq-" + UUID.randomUUID().toString().substring(0, 8);
        Intent next = RegistrationTest.registerAndSetUp(signInWithQQ(), name);
        assertEquals(ExclusiveTestActivity.class.getName(), next.getComponent().getClassName());
        // The second sign-in skips registration and, with the quiz not cleared, lands on the quiz
        // screen.
        assertEquals(ExclusiveTestActivity.class.getName(), signInWithQQ().getComponent().getClassName());
        // The saved token belongs to the name just registered.
        assertEquals(name, TestBackend.get().store().accountOf(ToolUtil.GetLocalToken()));
    }
}
