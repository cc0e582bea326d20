/*
 * Tests the Me tab of MainActivity against the test backend: the profile summary and counts, the
 * avatar preview, and editing the nickname in place. Each test resets UserRepository's singleton
 * and signs an account in. It then opens the tab through the bottom navigation, finds the Me
 * fragment, and reads its views by id. freshAccount is shared with the other tests in this package
 * as the way to get a new signed-in account.
 */
package com.norrolix.suishi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.Me;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.Repositorys.UserRepository;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.backend.Store;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.enitity.ThumbViewInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private Store store;
    /**
     * activity and me are set only by openMe, so text can be used only after openMe has run.
     */
    private MainActivity activity;
    private Me me;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.get().store();
        // The repository is a process-wide singleton bound to one database; a new app gets a new one.
        Field inst = UserRepository.class.getDeclaredField("mInst");
        // setAccessible is needed because the field is private. null is passed as the target
        // because the field is static.
        inst.setAccessible(true);
        inst.set(null, new UserRepository());
    }

    /** A registered account of its own, without bio. */
    static Store.Account freshAccount(Store store) {
        // addPendingAccount gives a new account marked pending. Clearing the flag makes it a
        // registered one, and deriving the nickname from the id keeps each fresh account's name
        // distinct. The account is then signed in, so callers act as it until they sign in someone
        // else.
        Store.Account a = store.addPendingAccount();
        a.pending = false;
        a.nick = "新人" + a.id;
        TestBackend.signIn(a.account);
        return a;
    }

    private void openMe() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_me);
        shadowOf(Looper.getMainLooper()).idle();
        // If no Me fragment is found, me stays null in this test instance and text would throw.
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Me) me = (Me) f;
        }
    }

    private String text(int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileSummaryAndPreviewsAvatar() {
        TestBackend.signIn("xiaoming");
        openMe();
        // The nickname appears only after the profile loads, so awaiting it gates the other reads.
        // The counts are compared with the Store's own data rather than fixed numbers.
        TestBackend.await(() -> "小明".equals(text(R.id.nickname)));
        ContentStore content = store.content();
        assertEquals("每天进步一点点", text(R.id.slogan));
        assertEquals(String.valueOf(content.joinedBy("xiaoming").size()), text(R.id.community_number));
        assertEquals(String.valueOf(content.collectedBy("xiaoming").size()), text(R.id.collects_number));
        assertEquals(String.valueOf(store.account("xiaoming").follows.size()), text(R.id.follows_number));
        assertEquals(String.valueOf(store.fansOf("xiaoming")), text(R.id.fans_number));

        // Tapping the avatar must start GPreviewActivity. Its first "imagePaths" entry must be the
        // account's avatar URL.
        Lists.click(me.getView().findViewById(R.id.head));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<ThumbViewInfo> images = preview.getParcelableArrayListExtra("imagePaths");
        assertEquals(store.account("xiaoming").avatar, images.get(0).getUrl());
    }

    @Test
    public void countsFollowTheStoreAndAreReloadedOnResume() {
        Store.Account a = freshAccount(store);
        openMe();
        TestBackend.await(() -> a.nick.equals(text(R.id.nickname)));
        // A fresh account has no bio, so the slogan shows the placeholder, and no one follows it
        // yet.
        assertEquals("暂没有签名", text(R.id.slogan));
        assertEquals("0", text(R.id.fans_number));

        // One fan, one follow and one collected post are added straight into the Store while the
        // fragment shows. The counts change only after the pause and resume, and each becomes "1".
        store.account("xiaohong").follows.add(a.account);
        a.follows.add("xiaoming");
        store.content().collect(store.content().addArticle(ContentStore.POST, a.account, null, "收藏用", null, null, null).id, a.account);
        me.onPause();
        me.onResume();
        TestBackend.await(() -> "1".equals(text(R.id.fans_number)));
        assertEquals("1", text(R.id.follows_number));
        assertEquals("1", text(R.id.collects_number));
    }

    @Test
    public void editsNicknameByTapping() {
        // Touch mode is set before the activity is built, and the assertion below confirms the
        // field sees it, because the editing flow here is driven by taps.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Store.Account a = freshAccount(store);
        openMe();
        TestBackend.await(() -> a.nick.equals(text(R.id.nickname)));
        EditText nickname = me.getView().findViewById(R.id.nickname);
        assertTrue(nickname.isInTouchMode());

        editNickname(nickname, "改过的名字");
        // The update reaches the backend asynchronously, so the success toast is awaited. After
        // that, both the Store and the app's cached user info must hold the new name.
        TestBackend.await(() -> "更新昵称成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("改过的名字", a.nick);
        assertEquals("改过的名字", MyApplication.getUserInfoBean().getNickname());

        // Again, emptied: nothing is sent, the field just leaves edit mode.
        editNickname(nickname, "");
        assertEquals("改过的名字", a.nick);
        assertFalse(nickname.isEnabled());
    }

    /** Taps the nickname, types, then taps the slogan below it. */
    private void editNickname(EditText nickname, String text) {
        // The first tap must enable and focus the field. After the text is set, tapping the slogan
        // must take the focus away, and that focus change is what ends the edit.
        tap(nickname);
        assertTrue(nickname.isEnabled() && nickname.hasFocus());
        nickname.setText(text);
        tap(me.getView().findViewById(R.id.slogan));
        assertFalse(nickname.hasFocus());
    }

    /** A finger down and up on the middle of the view, sent into its window. */
    private void tap(View view) {
        // getLocationInWindow gives the top-left in window coordinates, and half the size is added
        // to hit the centre. For example, a view at (40, 300) sized 200×60 is tapped at (140,
        // 330).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go to the root view so that normal dispatch finds the target by position.
        // Both share downTime t, and idling the main looper runs any click or focus work they
        // post.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
