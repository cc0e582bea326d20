/*
 * Drives the follow-list and fans-list screens under Robolectric against the in-process test
 * backend. Each test seeds follows on a Store account, opens the activity with or without an
 * "otherAccount" extra, and waits until the RecyclerView adapter reaches the expected count. It
 * then reads and taps rows through Lists. The tests change Store fields directly and expect the
 * screens' next load to reflect them. A row tap must start HomePageActivity for that account, and
 * the cancel button must only remove a follow on one's own list.
 */
package com.norrolix.suishi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.FansActivity;
import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.MyFollowActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowsFansTest {

    /**
     * Builds the activity through its whole lifecycle with an explicit intent. A null otherAccount
     * leaves the extra out, which the tests below use as the signed-in user's own list.
     */
    private static <T extends Activity> T open(Class<T> type, String otherAccount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (otherAccount != null) intent.putExtra("otherAccount", otherAccount);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads the latest start request recorded by the activity's shadow. If nothing was started,
     * getNextStartedActivity gives null and the next line throws, failing the test.
     */
    private static void assertOpensHomePage(Activity activity, String account) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(account, home.getStringExtra("account"));
    }

    @Test
    public void followsListUnfollowAndOpen() {
        Store store = TestBackend.get().store();
        // freshAccount also signs this account in, so the list opened without otherAccount is this
        // account's own.
        Store.Account a = MeTest.freshAccount(store);
        a.follows.add("xiaoming");
        a.follows.add("xiaohong");
        MyFollowActivity activity = open(MyFollowActivity.class, null);
        assertEquals("关注的人", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.my_follow_list);
        // Loading is asynchronous, so await polls until both follows are bound. Row 0 is expected
        // to be xiaoming, the first follow added.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("小明", Lists.text(Lists.row(list, 0), R.id.nickname));
        assertEquals("每天进步一点点", Lists.text(Lists.row(list, 0), R.id.comment));

        // Row 1 is the second follow added, so the started HomePageActivity must carry "xiaohong".
        Lists.click(Lists.row(list, 1));
        assertOpensHomePage(activity, "xiaohong");

        // Cancelling row 0 must drop the adapter to one row and remove the follow from the Store.
        // After that, xiaohong moves up to row 0.
        Lists.click(Lists.row(list, 0).findViewById(R.id.cancel_follow));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(a.follows.contains("xiaoming"));
        assertEquals("小红", Lists.text(Lists.row(list, 0), R.id.nickname));
    }

    @Test
    public void pullingUpAfterAFailedLoadShowsThePage() {
        Store store = TestBackend.get().store();
        Store.Account a = MeTest.freshAccount(store);
        a.follows.add("xiaoming");
        // An unusable token saved before opening makes the first load fail. Signing in afterwards
        // restores a valid one, so only the pull-up reload can fill the list.
        com.norrolix.suishi.util.ToolUtil.SaveToken("expired"); // the first load fails
        MyFollowActivity activity = open(MyFollowActivity.class, null);
        // The failed first reply is waited for before signing in, so the row can only come from
        // the pull-up and not from a late first load.
        TestBackend.awaitReplies();
        TestBackend.signIn(a.account);
        Lists.pullUp(activity.findViewById(R.id.pull_refresh));
        RecyclerView list = activity.findViewById(R.id.my_follow_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("小明", Lists.text(Lists.row(list, 0), R.id.nickname));
    }

    @Test
    public void anotherUsersFollowsCannotBeCancelled() {
        Store store = TestBackend.get().store();
        Store.Account other = MeTest.freshAccount(store);
        other.follows.add("xiaoming");
        // Signed in as xiaohong while viewing other's list, the cancel button must change nothing:
        // the Store keeps the follow and the adapter keeps its one row.
        TestBackend.signIn("xiaohong");
        MyFollowActivity activity = open(MyFollowActivity.class, other.account);
        RecyclerView list = activity.findViewById(R.id.my_follow_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        Lists.click(Lists.row(list, 0).findViewById(R.id.cancel_follow));
        assertTrue(other.follows.contains("xiaoming"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void fansOfMeAndOfAnother() {
        Store store = TestBackend.get().store();
        Store.Account a = MeTest.freshAccount(store);
        // freshAccount signs in each new account, so a is signed in again before the "mine" screen
        // is opened.
        Store.Account fan = MeTest.freshAccount(store);
        fan.follows.add(a.account);
        TestBackend.signIn(a.account);
        FansActivity mine = open(FansActivity.class, null);
        assertEquals("粉丝", ((TextView) mine.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = mine.findViewById(R.id.fans_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(fan.nick, Lists.text(Lists.row(list, 0), R.id.nickname));
        Lists.click(Lists.row(list, 0));
        assertOpensHomePage(mine, fan.account);

        // For xiaoming's fans the expected count is read from the Store's own fansOf rather than
        // fixed, since the seeded data decides it.
        FansActivity others = open(FansActivity.class, "xiaoming");
        RecyclerView otherList = others.findViewById(R.id.fans_list);
        TestBackend.await(() -> otherList.getAdapter().getItemCount() == store.fansOf("xiaoming"));
    }
}
