/*
 * Exercises CommnityDetailActivity against the backend's ContentStore. It covers the header
 * (title, description, member count, join label), the member strip, and the post list paged by a
 * simulated pull-up, with collect. It also checks the intents that open a member's home page, the
 * member list and the publish screen. Each test signs in a new account through
 * CommunityScreen.signInNew, so joins and collects made in one test leave the others' expectations
 * intact. Counts are read from the store at run time rather than fixed, because the store is
 * shared and other tests add to it.
 */
package com.norrolix.suishi.community;

import static com.norrolix.suishi.community.CommunityScreen.click;
import static com.norrolix.suishi.community.CommunityScreen.row;
import static com.norrolix.suishi.community.CommunityScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.CommnityDetailActivity;
import com.norrolix.suishi.CommunityFollowUsersActivity;
import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.PublishCommunityActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityDetailTest {
    /**
     * The same store the server answers from; the tests change it directly (articles, members) and
     * then read it back.
     */
    private final ContentStore content = TestBackend.get().store().content();

    /**
     * join is passed as 0 here, so the screen starts showing "加入".
     */
    private CommnityDetailActivity open(String name, int join) {
        return CommunityScreen.start(CommnityDetailActivity.class,
                new Intent().putExtra("name", name).putExtra("join", join));
    }

    @Test
    public void showsCommunityMembersAndPagedPostsWithCollect() throws Exception {
        CommunityScreen.signInNew();
        // Eleven new posts guarantee the community has more than one page of 10.
        for (int i = 0; i < 11; i++) {
            content.addArticle(ContentStore.POST, "xiaoming", null, "考研第" + i + "天",
                    null, null, Collections.singletonList("考研交流"));
        }
        int posts = content.articlesIn("考研交流").size() - 1; // minus the seeded topic 1001
        CommnityDetailActivity a = open("考研交流", 0);
        TextView count = a.findViewById(R.id.join_people);
        // The member count is filled in last, so a non-empty count means the header has loaded.
        TestBackend.await(() -> count.getText().length() > 0);
        assertEquals("考研交流", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("一起备考，互相打气", ((TextView) a.findViewById(R.id.comment)).getText().toString());
        assertEquals(content.community("考研交流").members.size() + "人加入", count.getText().toString());
        assertEquals("加入", ((Button) a.findViewById(R.id.add)).getText().toString());
        assertTrue(texts(a.findViewById(R.id.community_list), R.id.user_name).contains("小明"));

        RecyclerView list = a.findViewById(R.id.community_detail_list);
        // The first page holds 10 rows.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        CommunityScreen.loadMore(a.findViewById(R.id.pull_refresh));
        // Two pages hold at most 20 rows. For example, 25 posts give 20 rows, while 15 give 15.
        TestBackend.await(() -> list.getAdapter().getItemCount() == Math.min(posts, 20));
        List<String> shown = texts(list, R.id.desc);
        assertEquals(shown.size(), new HashSet<>(shown).size()); // the next page, not page 1 again

        // "考研第10天" is one of this test's own posts, so it has no collects yet and one tap shows
        // "1".
        Button collect = row(list, R.id.desc, "考研第10天").findViewById(R.id.collect_button);
        click(collect);
        assertEquals("1", collect.getText().toString());

        click(row(a.findViewById(R.id.community_list), R.id.user_name, "小明"));
        // The member strip's tap is read from the application's record of started activities,
        // while the next two taps are read from the activity's record.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("xiaoming", home.getStringExtra("account"));
        click(a.findViewById(R.id.more_wrap));
        Intent users = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityFollowUsersActivity.class.getName(), users.getComponent().getClassName());
        assertEquals("考研交流", users.getStringExtra("category"));
        click(a.findViewById(R.id.publish));
        Intent publish = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishCommunityActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("考研交流", publish.getStringExtra("category"));
    }

    @Test
    public void joinAndLeaveFlipTheLabelAndTheMemberCount() {
        String me = CommunityScreen.signInNew();
        CommnityDetailActivity a = open("跑步打卡", 0);
        TextView count = a.findViewById(R.id.join_people);
        Button add = a.findViewById(R.id.add);
        TestBackend.await(() -> count.getText().length() > 0);
        // Baseline taken after the header loaded, since other tests also join this community.
        int members = content.community("跑步打卡").members.size();

        click(add);
        // Waits for both the label and the count to change, because they may update separately.
        TestBackend.await(() -> "已加入".equals(add.getText().toString())
                && ((members + 1) + "人加入").equals(count.getText().toString()));
        assertTrue(content.community("跑步打卡").members.contains(me));
        assertTrue(texts(a.findViewById(R.id.community_list), R.id.user_name).contains(me));

        // A second tap on the same button leaves, restoring both the label and the original count.
        click(add);
        TestBackend.await(() -> "加入".equals(add.getText().toString())
                && (members + "人加入").equals(count.getText().toString()));
        assertTrue(!content.community("跑步打卡").members.contains(me));
    }
}
