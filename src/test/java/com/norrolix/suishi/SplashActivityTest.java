/*
 * Checks where the splash screen routes on start: SMS login with no token or a token the backend
 * rejects, and with a valid token main or the quiz screen depending on the account's quiz state.
 * Each start replaces the UserRepository singleton through reflection so no user info carries over
 * between starts, then builds the splash and waits for the screen it opens. One test leaves and
 * returns to the splash while the user-info request is still open; another cuts the network and
 * checks the splash stays put.
 */
package com.norrolix.suishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norrolix.suishi.Repositorys.UserRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Starts the backend and points the app at it before any splash is built; the returned
        // server is not needed here.
        TestBackend.get();
    }

    private Intent startAndRoute() throws Exception {
        SplashActivity splash = start().setup().get();
        // Waits until the splash has finished and started its next screen, and returns that
        // screen's Intent.
        return TestBackend.nextScreen(splash);
    }

    private ActivityController<SplashActivity> start() throws Exception {
        // The repository is a process-wide singleton; each start gets a fresh one, as a new process would.
        Field inst = UserRepository.class.getDeclaredField("mInst");
        inst.setAccessible(true);
        // The field is static, so the target object is null.
        inst.set(null, new UserRepository());
        return Robolectric.buildActivity(SplashActivity.class);
    }

    @Test
    public void withoutTokenOpensSmsLogin() throws Exception {
        assertEquals(SmsLoginActivity.class.getName(), startAndRoute().getComponent().getClassName());
    }

    @Test
    public void withTokenRoutesByQuizClear() throws Exception {
        // Saves a token the store issued for xiaoming, whose quiz is cleared, so the splash goes
        // to main.
        TestBackend.signIn("xiaoming");
        assertEquals(MainActivity.class.getName(), startAndRoute().getComponent().getClassName());
        // The splash has stored the fetched user info in MyApplication by the time it routes.
        assertEquals("xiaoming", MyApplication.getUserInfoBean().getAccount());

        // Second start in the same test: a new token for xiaohong, whose quiz is not cleared,
        // leads to the quiz screen.
        TestBackend.signIn("xiaohong");
        assertEquals(ExclusiveTestActivity.class.getName(), startAndRoute().getComponent().getClassName());
    }

    @Test
    public void leftAndBackWhileLoadingOpensTheNextScreenOnce() throws Exception {
        TestBackend.signIn("xiaoming");
        // No step here runs the main looper, so the user info is still on its way while the splash is left.
        ActivityController<SplashActivity> splash = start().create().start().resume()
                .pause().stop().restart().start().resume();
        // Lets the user-info request and whatever its reply posts finish, with the splash already
        // resumed a second time.
        TestBackend.awaitReplies();
        assertEquals(MainActivity.class.getName(), TestBackend.nextScreen(splash.get()).getComponent().getClassName());
        // nextScreen consumed the one start; a second queued start would show up here, so the
        // return did not route twice.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void withRejectedTokenOpensSmsLogin() throws Exception {
        // The store never issued this token, so the check fails and the splash falls back to SMS
        // login with the error toast.
        com.norrolix.suishi.util.ToolUtil.SaveToken("expired");
        com.norrolix.suishi.util.ToolUtil.SaveAccount("xiaoming");
        assertEquals(SmsLoginActivity.class.getName(), startAndRoute().getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_check_error),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineStaysWithToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the splash shows the check-network toast and neither finishes nor
        // routes.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_network),
                ShadowToast.getTextOfLatestToast());
    }
}
