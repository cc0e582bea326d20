package com.norrolix.suishi.community;

import static com.norrolix.suishi.community.CommunityScreen.click;
import static com.norrolix.suishi.community.CommunityScreen.row;
import static com.norrolix.suishi.community.CommunityScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommunityListsTest {
    private final ContentStore content = TestBackend.get().store().content();

    @Test
    public void membersOfACommunityPagedOpenTheirHomePages() throws Exception {
        for (int i = 0; i < 10; i++) {
            Store.Account member = TestBackend.get().store().addPendingAccount();
            member.pending = false;
            content.join("周末徒步", member.account);
        }
        int members = content.community("周末徒步").members.size();
        CommunityScreen.signInNew();
        CommunityFollowUsersActivity a = CommunityScreen.start(CommunityFollowUsersActivity.class,
                new Intent().putExtra("category", "周末徒步"));
        assertEquals("圈子用户", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.users_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(texts(list, R.id.nickname).containsAll(Arrays.asList("小明", "小红")));
        CommunityScreen.loadMore(a.findViewById(R.id.pull_refresh));
        TestBackend.await(() -> list.getAdapter().getItemCount() == Math.min(members, 20));

        click(row(a.findViewById(R.id.users_list), R.id.nickname, "小红"));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("xiaohong", home.getStringExtra("account"));
    }

    @Test
    public void myCommunitiesAndAnotherUsersCommunities() {
        String other = CommunityScreen.signInNew();
        content.join("羽毛球", other);
        String me = CommunityScreen.signInNew();
        content.join("英语角", me);
        content.join("广州美食", me);

        CommunityActivity mine = CommunityScreen.start(CommunityActivity.class, new Intent());
        assertEquals("我的圈子", ((TextView) mine.findViewById(R.id.toolbar_title)).getText().toString());
        TestBackend.await(() -> texts(mine.findViewById(R.id.community_list), R.id.title).equals(Arrays.asList("英语角", "广州美食")));
        click(row(mine.findViewById(R.id.community_list), R.id.title, "广州美食"));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommnityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("广州美食", detail.getStringExtra("name"));

        CommunityActivity theirs = CommunityScreen.start(CommunityActivity.class, new Intent().putExtra("otherAccount", other));
        assertEquals("圈子", ((TextView) theirs.findViewById(R.id.toolbar_title)).getText().toString());
        TestBackend.await(() -> texts(theirs.findViewById(R.id.community_list), R.id.title).equals(Arrays.asList("羽毛球")));
    }
}
