/*
 * Registers new phones through SMS login and the registration screen, whose steps are fragments
 * swapped into R.id.container: name, password, personal info, then labels. Each step is recognised
 * by the fragment the container holds, waiting for the backend's reply before the next click. Each
 * test instance draws a random phone so tests can share the process-wide store. registerAndSetUp
 * is reused by the QQ and WeChat tests to finish registration from the Intent their sign-in
 * opened.
 */
package com.norrolix.suishi.account;

import static com.norrolix.suishi.account.PasswordLoginTest.click;
import static com.norrolix.suishi.account.PasswordLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.LoginActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.RegisterAccountActivity;
import com.norrolix.suishi.SmsLoginActivity;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.ui.setting_info.MyOwnLabelFragment;
import com.norrolix.suishi.ui.setting_info.PasswordFragment;
import com.norrolix.suishi.ui.setting_info.PersonalInfoFragment;
import com.norrolix.suishi.util.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The store of the backend started once for the whole process.
     */
    private final Store store = TestBackend.get().store();
    /**
     * 1370 followed by a number from 1000000 to 9999999, e.g. 13704821733: eleven digits like the
     * fixture phones, and very likely new to the store.
     */
    private final String phone = "1370" + (1000000 + new Random().nextInt(9000000));

    /** A new phone signs in by SMS code; the registration screen opens as the SMS screen opens it. */
    private ActivityController<RegisterAccountActivity> register(String name) {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        type(sms, R.id.phone, phone);
        click(sms, R.id.sms_verification_code);
        // Waits on the store instead of a toast; the code appears once the server has handled the
        // request.
        TestBackend.await(() -> store.smsCodeOf(phone) != null);
        type(sms, R.id.sms_edit, store.smsCodeOf(phone));
        click(sms, R.id.sms_login);
        ActivityController<RegisterAccountActivity> reg = Robolectric.buildActivity(RegisterAccountActivity.class,
                TestBackend.nextScreen(sms)).setup();
        type(reg.get(), R.id.account_name, name);
        // Returns right after the click; callers wait for the step the reply brings.
        click(reg.get(), R.id.register_button);
        return reg;
    }

    private static Fragment page(RegisterAccountActivity reg) {
        // The current step's fragment, or null while the name form is still shown.
        return reg.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The registration screen that intent opens: the name, the password step skipped, personal info
     * and a label; returns the screen opened next.
     */
    static Intent registerAndSetUp(Intent intent, String name) {
        RegisterAccountActivity reg = Robolectric.buildActivity(RegisterAccountActivity.class, intent).setup().get();
        type(reg, R.id.account_name, name);
        click(reg, R.id.register_button);
        // The name reply switches the container to the password step.
        TestBackend.await(() -> page(reg) instanceof PasswordFragment);
        click(reg, R.id.skip);
        type(reg, R.id.nickname_edit, "新同学");
        click(reg, R.id.save_button);
        // Labels load after the fragment appears, so wait for both the fragment and at least one
        // label.
        TestBackend.await(() -> page(reg) instanceof MyOwnLabelFragment
                && ((ViewGroup) reg.findViewById(R.id.flow_select)).getChildCount() > 0);
        ((ViewGroup) reg.findViewById(R.id.flow_select)).getChildAt(0).findViewById(R.id.label).performClick();
        click(reg, R.id.save);
        // Returns the Intent of the screen registration ends on.
        return TestBackend.nextScreen(reg);
    }

    @Test
    public void registersSetsUpAccountAndSignsInWithPassword() {
        String name = "u" + phone;
        RegisterAccountActivity reg = register(name).get();
        TestBackend.await(() -> page(reg) instanceof PasswordFragment);
        // Registering the name already saved it as the local account.
        assertEquals(name, ToolUtil.GetLocalAccount());
        type(reg, R.id.password_edit, "pw" + phone);
        click(reg, R.id.ok_button);
        TestBackend.await(() -> page(reg) instanceof PersonalInfoFragment);
        type(reg, R.id.nickname_edit, "新同学");
        type(reg, R.id.bio_edit, "你好");
        click(reg, R.id.save_button);
        TestBackend.await(() -> page(reg) instanceof MyOwnLabelFragment
                && ((ViewGroup) reg.findViewById(R.id.flow_select)).getChildCount() > 0);
        // The third label, kept so its text can be compared with the stored tags.
        Button label = ((ViewGroup) reg.findViewById(R.id.flow_select)).getChildAt(2).findViewById(R.id.label);
        label.performClick();
        click(reg, R.id.save);
        assertEquals(ExclusiveTestActivity.class.getName(), TestBackend.nextScreen(reg).getComponent().getClassName());

        Store.Account a = store.account(name);
        // Finishing the steps takes the account out of the pending state and stores each value the
        // steps sent.
        assertFalse(a.pending);
        assertEquals("新同学", a.nick);
        assertEquals("你好", a.bio);
        assertEquals(Collections.singletonList(label.getText().toString()), a.tags);

        // A LoginActivity built without an Intent, to check that the password set during
        // registration logs in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_edit, name);
        type(login, R.id.password_edit, "pw" + phone);
        click(login, R.id.login_button);
        // The screen finishes only after a successful login has routed on.
        TestBackend.await(login::isFinishing);
        assertEquals(name, store.accountOf(ToolUtil.GetLocalToken()));
    }

    @Test
    public void skipGoesOnToPersonalInfo() {
        RegisterAccountActivity reg = register("s" + phone).get();
        TestBackend.await(() -> page(reg) instanceof PasswordFragment);
        click(reg, R.id.skip);
        // Skipping needs no reply, so the next step shows right after the click.
        assertTrue(page(reg) instanceof PersonalInfoFragment);
        // No password was ever sent for this account.
        assertEquals(null, store.account("s" + phone).password);
    }

    /** Leaving the password step before its reply comes: sent to the background it moves on on return; closed, no crash. */
    @Test
    public void leavingBeforeThePasswordReplyComes() throws Exception {
        // Collects uncaught exceptions from any thread, so a reply handler crashing on a stopped
        // or closed screen fails the test.
        TestBackend.assertNoCrash(() -> {
            ActivityController<RegisterAccountActivity> reg = register("p" + phone);
            TestBackend.await(() -> page(reg.get()) instanceof PasswordFragment);
            type(reg.get(), R.id.password_edit, "pw" + phone);
            synchronized (store) { // the backend answers once the screen is in the background
                click(reg.get(), R.id.ok_button);
                // Stopped while the backend still holds the click's request.
                reg.pause().stop();
            }
            // The request ends and its reply's posts run while the screen is stopped.
            TestBackend.awaitReplies();
            reg.restart().resume();
            // The step change the reply brought during the background has taken effect on return.
            assertTrue(page(reg.get()) instanceof PersonalInfoFragment);

            // Back to the password step, to send a second password.
            reg.get().getSupportFragmentManager().popBackStackImmediate();
            type(reg.get(), R.id.password_edit, "pw2" + phone);
            synchronized (store) { // and once it is closed
                click(reg.get(), R.id.ok_button);
                // Destroyed before the reply; the reply must still be handled without a crash.
                reg.pause().stop().destroy();
            }
            TestBackend.awaitReplies();
        });
        // The server kept the second password although the screen was gone when it answered.
        assertEquals("pw2" + phone, store.account("p" + phone).password);
    }

    @Test
    public void takenNameShowsServerMessage() {
        RegisterAccountActivity reg = register("xiaoming").get();
        TestBackend.await(() -> "账号已存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A taken name keeps the name form visible with no step fragment opened.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_layout).getVisibility());
        assertEquals(null, page(reg));
    }
}
