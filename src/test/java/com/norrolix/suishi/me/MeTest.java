package com.norrolix.suishi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.Me;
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
    private MainActivity activity;
    private Me me;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.get().store();
        // The repository is a process-wide singleton bound to one database; a new app gets a new one.
        Field inst = UserRepository.class.getDeclaredField("mInst");
        inst.setAccessible(true);
        inst.set(null, new UserRepository());
    }

    /** A registered account of its own, without bio. */
    static Store.Account freshAccount(Store store) {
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
        TestBackend.await(() -> "小明".equals(text(R.id.nickname)));
        ContentStore content = store.content();
        assertEquals("每天进步一点点", text(R.id.slogan));
        assertEquals(String.valueOf(content.joinedBy("xiaoming").size()), text(R.id.community_number));
        assertEquals(String.valueOf(content.collectedBy("xiaoming").size()), text(R.id.collects_number));
        assertEquals(String.valueOf(store.account("xiaoming").follows.size()), text(R.id.follows_number));
        assertEquals(String.valueOf(store.fansOf("xiaoming")), text(R.id.fans_number));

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
        assertEquals("暂没有签名", text(R.id.slogan));
        assertEquals("0", text(R.id.fans_number));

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
    public void editsNicknameInPlace() {
        Store.Account a = freshAccount(store);
        openMe();
        TestBackend.await(() -> a.nick.equals(text(R.id.nickname)));
        EditText nickname = me.getView().findViewById(R.id.nickname);

        editNickname(nickname, "改过的名字");
        TestBackend.await(() -> "更新昵称成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("改过的名字", a.nick);
        assertFalse(nickname.isEnabled());
        // The disabled field lets a tap through to its frame, so it can be edited again.
        assertFalse(nickname.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0)));

        // Again, emptied: nothing is sent, the field just leaves edit mode.
        editNickname(nickname, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("改过的名字", a.nick);
        assertFalse(nickname.isEnabled());
    }

    private void editNickname(EditText nickname, String text) {
        Lists.click((android.view.View) nickname.getParent());
        assertTrue(nickname.isEnabled() && nickname.hasFocus());
        nickname.setText(text);
        nickname.clearFocus();
    }
}
