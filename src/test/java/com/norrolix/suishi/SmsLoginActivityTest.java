/*
 * Drives the SMS login screen under Robolectric against the in-process test backend, whose store
 * both issues the SMS codes a test reads back and checks the tokens the screen saves. Each test
 * types into views, clicks, runs the main looper, then waits with TestBackend.await for replies
 * that arrive on the HTTP client's thread. loginWithCode chains the code request, the code and the
 * login, and the phone used picks the next screen: main, the quiz screen or registration.
 */
package com.norrolix.suishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.util.ToolUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginActivityTest {
    private Store store;
    private SmsLoginActivity activity;

    @Before
    public void setUp() {
        store = TestBackend.get().store();
        // setup() takes the screen through create, start and resume, so its views and listeners
        // are ready for the clicks below.
        activity = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Click handlers post work, such as a toast or a countdown tick, to the main looper;
        // idling runs it so assertions right after a click see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loginWithCode(String phone, boolean rightCode) {
        type(R.id.phone, phone);
        click(R.id.sms_verification_code);
        // The store holds the code only once the server has handled the request, which this toast
        // marks; reading it earlier could give null.
        TestBackend.await(() -> "短信已经发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Either the code the store issued for this phone, or a value the tests use as a wrong
        // code.
        type(R.id.sms_edit, rightCode ? store.smsCodeOf(phone) : "000000x");
        click(R.id.sms_login);
    }

    @Test
    public void requestCodeStartsCountdownAndServerKeepsCode() {
        type(R.id.phone, "13800138000");
        click(R.id.sms_verification_code);
        Button button = activity.findViewById(R.id.sms_verification_code);
        // The button already shows a countdown right after the click, before the server has
        // answered.
        assertTrue(button.getText().toString().endsWith("s"));
        TestBackend.await(() -> "短信已经发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNotNull(store.smsCodeOf("13800138000"));
    }

    @Test
    public void malformedPhoneIsRefusedWithoutRequest() {
        type(R.id.phone, "12345678901");
        click(R.id.sms_verification_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // The phone fails the screen's own format check, so no request reaches the backend and the
        // store holds no code for it.
        assertNull(store.smsCodeOf("12345678901"));
    }

    @Test
    public void rightCodeSavesTokenAndOpensMain() {
        loginWithCode("13800138000", true);
        assertEquals(MainActivity.class.getName(),
                TestBackend.nextScreen(activity).getComponent().getClassName());
        assertEquals("xiaoming", ToolUtil.GetLocalAccount());
        // The saved token is one the store issued for xiaoming, not just a local value.
        assertEquals("xiaoming", store.accountOf(ToolUtil.GetLocalToken()));
    }

    @Test
    public void quizNotClearedOpensExclusiveTest() {
        // This phone belongs to an account whose quiz is not cleared, so login leads to the quiz
        // screen instead of main.
        loginWithCode("13900139000", true);
        assertEquals(ExclusiveTestActivity.class.getName(),
                TestBackend.nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void newPhoneOpensRegistration() {
        loginWithCode("13700137000", true);
        assertEquals(RegisterAccountActivity.class.getName(),
                TestBackend.nextScreen(activity).getComponent().getClassName());
        // A phone with no account still gets far enough for a token to be saved.
        assertFalse(ToolUtil.GetLocalToken().isEmpty());
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        loginWithCode("13800138000", false);
        TestBackend.await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        // Nothing was started, so a wrong code leaves the user on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyCodeSendsNothing() {
        type(R.id.phone, "13800138000");
        click(R.id.sms_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The empty code is caught before any request, so no token is saved.
        assertTrue(ToolUtil.GetLocalToken().isEmpty());
    }

    @Test
    public void closedScreenLeavesTheEventBus() {
        SmsLoginActivity closed = Robolectric.buildActivity(SmsLoginActivity.class).setup().destroy().get();
        // destroy() must unregister the screen, or the default bus would keep referencing the dead
        // activity.
        assertFalse(EventBus.getDefault().isRegistered(closed));
    }
}
