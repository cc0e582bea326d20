/*
 * Checks the paged list screens of communities. CommunityFollowUsersActivity lists a community's
 * members and opens their home pages, and CommunityActivity lists the signed-in user's communities
 * or, given otherAccount, another user's. Both fetch 10 rows per page. The next page is asked for
 * through CommunityScreen.loadMore, and pagedToTheEnd reads every row by scrolling it into view.
 * Further cases cover a first load refused by an expired token, and a refresh asked while the
 * first load is still unanswered.
 */
package com.norrolix.suishi.community;

import static com.norrolix.suishi.community.CommunityScreen.click;
import static com.norrolix.suishi.community.CommunityScreen.row;
import static com.norrolix.suishi.community.CommunityScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.CommnityDetailActivity;
import com.norrolix.suishi.CommunityActivity;
import com.norrolix.suishi.CommunityFollowUsersActivity;
import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.util.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityListsTest {
    private final ContentStore content = TestBackend.get().store().content();

    @Test
    public void membersOfACommunityPagedOpenTheirHomePages() throws Exception {
        // Ten extra registered members make sure the list needs a second page.
        for (int i = 0; i < 10; i++) {
            Store.Account member = TestBackend.get().store().addPendingAccount();
            member.pending = false;
            content.join("周末徒步", member.account);
        }
        // The total includes members the community already had, so the second-page expectation
        // adapts to it.
        int members = content.community("周末徒步").members.size();
        CommunityScreen.signInNew();
        CommunityFollowUsersActivity a = CommunityScreen.start(CommunityFollowUsersActivity.class,
                new Intent().putExtra("category", "周末徒步"));
        assertEquals("圈子用户", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.users_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(texts(list, R.id.nickname).containsAll(Arrays.asList("小明", "小红")));
        CommunityScreen.loadMore(a.findViewById(R.id.pull_refresh));
        // At most two pages (20 rows) after one pull-up.
        TestBackend.await(() -> list.getAdapter().getItemCount() == Math.min(members, 20));

        click(row(a.findViewById(R.id.users_list), R.id.nickname, "小红"));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("xiaohong", home.getStringExtra("account"));

        // The first load refused (the token had expired), then a pull-up once signed in again.
        ToolUtil.SaveToken("expired");
        // Started while the saved token is expired, so this screen's first load is refused.
        CommunityFollowUsersActivity b = CommunityScreen.start(CommunityFollowUsersActivity.class,
                new Intent().putExtra("category", "周末徒步"));
        // Waits until the backend has answered the refused request before signing in again.
        TestBackend.awaitReplies();
        CommunityScreen.signInNew();
        CommunityScreen.loadMore(b.findViewById(R.id.pull_refresh));
        RecyclerView again = b.findViewById(R.id.users_list);
        // After a refused first load, the pull-up delivers the first page (10 rows) rather than a
        // second one.
        TestBackend.await(() -> again.getAdapter().getItemCount() == 10);
    }

    @Test
    public void myCommunitiesAndAnotherUsersCommunitiesPageToAllTwelve() throws Exception {
        // Signing in twice leaves "me" as the current session, while "other" is only a member
        // account.
        String other = CommunityScreen.signInNew();
        String me = CommunityScreen.signInNew();
        List<String> twelve = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Names include the new account, so each run creates twelve communities no other test
            // has.
            twelve.add(content.addCommunity("圈子" + me + "-" + i, "学习", "", "xiaoming").name);
            content.join(twelve.get(i - 1), other);
            // Both accounts join every one of the twelve, so both users' lists show the same
            // twelve in creation order.
            content.join(twelve.get(i - 1), me);
        }

        CommunityActivity mine = CommunityScreen.start(CommunityActivity.class, new Intent());
        assertEquals("我的圈子", ((TextView) mine.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(twelve, pagedToTheEnd(mine));
        // Taps the second row; its name must arrive as the detail screen's "name" extra.
        click(row(mine.findViewById(R.id.community_list), R.id.title, twelve.get(1)));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommnityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(twelve.get(1), detail.getStringExtra("name"));

        // The otherAccount extra switches the list to that user's communities and changes the
        // title.
        CommunityActivity theirs = CommunityScreen.start(CommunityActivity.class, new Intent().putExtra("otherAccount", other));
        assertEquals("圈子", ((TextView) theirs.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(twelve, pagedToTheEnd(theirs));

        // Pulled down while the first load is still out: the pull-up still continues after one page.
        CommunityActivity again;
        // Holding the store's monitor, the screen's first load and the refresh are both asked
        // before the backend can answer either.
        synchronized (TestBackend.get().store()) {
            again = CommunityScreen.start(CommunityActivity.class, new Intent());
            CommunityScreen.refresh(again.findViewById(R.id.pull_refresh));
        }
        // Expected to page to the same twelve, neither doubled by the overlapping loads nor cut
        // short.
        assertEquals(twelve, pagedToTheEnd(again));
    }

    /** The titles of the first page, then of the list pulled up once, read row by row from the top. */
    private static List<String> pagedToTheEnd(CommunityActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.community_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        CommunityScreen.loadMore(a.findViewById(R.id.pull_refresh));
        // At least 12, rather than exactly 12, for the case of more than twelve communities.
        TestBackend.await(() -> list.getAdapter().getItemCount() >= 12);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows in view have view holders, so each position is scrolled to and laid out
            // before its holder is read.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        // Back to the top, so later lookups through row(), which searches only attached children,
        // find the first rows.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return titles;
    }
}
