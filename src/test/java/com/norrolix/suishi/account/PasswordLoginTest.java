/*
 * Tests the account-and-password screen, reached through the SMS screen's switch button so it
 * starts with the Intent the app itself builds. The static click and type helpers are shared with
 * the other account tests; click idles the main looper so handlers' posts have run on return. A
 * right password saves a token and routes by quiz state, a wrong one keeps the screen with the
 * server's message, and an empty field stops the request.
 */
package com.norrolix.suishi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.LoginActivity;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.SmsLoginActivity;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.util.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The password screen as the SMS screen opens it, with the account and password typed and sent. */
    private LoginActivity login(String account, String password) {
        // Starts the backend before the screens build their addresses.
        TestBackend.get();
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        click(sms, R.id.change_to_count);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(sms).getNextStartedActivity()).setup().get();
        type(login, R.id.account_edit, account);
        type(login, R.id.password_edit, password);
        click(login, R.id.login_button);
        return login;
    }

    @Test
    public void rightPasswordSavesTokenAndRoutesByQuizClear() {
        LoginActivity login = login("xiaoming", "123456");
        assertEquals(MainActivity.class.getName(), TestBackend.nextScreen(login).getComponent().getClassName());
        // The locally stored token is one the backend issued for xiaoming.
        assertEquals("xiaoming", TestBackend.get().store().accountOf(ToolUtil.GetLocalToken()));

        login = login("13900139000", "654321"); // the phone works as the account too
        // The phone signs into xiaohong, whose quiz is not cleared.
        assertEquals(ExclusiveTestActivity.class.getName(), TestBackend.nextScreen(login).getComponent().getClassName());
        assertEquals("xiaohong", ToolUtil.GetLocalAccount());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = login("xiaoming", "654321");
        TestBackend.await(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // The failed login saved no token.
        assertTrue(ToolUtil.GetLocalToken().isEmpty());
    }

    @Test
    public void emptyFieldSendsNothing() {
        LoginActivity login = login("xiaoming", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login = login("", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // the progress dialog shows only while a request runs
    }
}
