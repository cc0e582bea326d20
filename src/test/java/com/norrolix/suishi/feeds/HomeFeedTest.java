/*
 * Robolectric tests of the main screen's recommend and follow feeds, run against the test
 * backend's store. Each test seeds communities, posts, follows or collects straight into the
 * ContentStore and then starts MainActivity. It waits with TestBackend.await until the feed's
 * views show the seeded data. Row and header taps are then checked against the store, the latest
 * toast, or the next activity intent recorded by Robolectric. setUp makes a new account and signs
 * it in before any activity starts. The static tick counter gives posts a fixed newest-first
 * order.
 */
package com.norrolix.suishi.feeds;

import static com.norrolix.suishi.feeds.FeedScreen.DESC;
import static com.norrolix.suishi.feeds.FeedScreen.click;
import static com.norrolix.suishi.feeds.FeedScreen.count;
import static com.norrolix.suishi.feeds.FeedScreen.inRow;
import static com.norrolix.suishi.feeds.FeedScreen.page;
import static com.norrolix.suishi.feeds.FeedScreen.pull;
import static com.norrolix.suishi.feeds.FeedScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.CategorySearchActivity;
import com.norrolix.suishi.CommnityDetailActivity;
import com.norrolix.suishi.CommunityFollowUsersActivity;
import com.norrolix.suishi.CommunitySearchActivity;
import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.DiscoverCommunityRepertoryActivity;
import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.PublishCommunityActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.ui.articlefollow.ArticleFollowFragment;
import com.norrolix.suishi.ui.community.RecommendPageFragment;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * The store, its content part and the account signed in for the current test; all three are
     * set again before each test.
     */
    private Store st;
    private ContentStore c;
    private String me;

    @Before
    public void setUp() {
        st = TestBackend.get().store();
        c = st.content();
        // The account is signed in before start() runs, so the feeds loaded during setup are
        // requested as this account.
        me = FeedScreen.newAccount(st);
        TestBackend.signIn(me);
    }

    /**
     * Static, so the counter keeps growing across tests; only the relative order matters. Three
     * posts made in one millisecond get +1, +2 and +3, so the last one is newest.
     */
    private static int tick;

    /**
     * Each post is by xiaoming in one community, and the text is returned because tests find rows
     * by their text.
     */
    private String post(String community, String text) {
        ContentStore.Article a = c.addArticle(ContentStore.POST, "xiaoming", null, text, null, null,
                Collections.singletonList(community));
        a.createdAt += ++tick; // posts made within one millisecond still come newest first
        return text;
    }

    /**
     * This is a linear scan that returns the first article whose content matches, or null. Texts
     * must therefore be unique, which is why tests build them from `me`.
     */
    private String idOf(String text) {
        for (ContentStore.Article a : c.articles()) {
            if (text.equals(a.content)) return a.id;
        }
        return null;
    }

    /**
     * Right after setup, the fragment or its view may not exist yet, so the method waits for both
     * before returning the inflated view.
     */
    private View recommendPage(MainActivity a) {
        TestBackend.await(() -> page(a, RecommendPageFragment.class) != null && page(a, RecommendPageFragment.class).getView() != null);
        return page(a, RecommendPageFragment.class).getView();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, which starts the feed
        // loads.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void recommendFeedShowsJoinedCommunitiesAndPages() {
        c.join("羽毛球", me);
        for (int i = 0; i < 12; i++) post("羽毛球", me + " 球局 " + i);
        View p = recommendPage(start());
        TestBackend.await(() -> texts(p, DESC).size() == 10);
        assertEquals(me + " 球局 11", texts(p, DESC).get(0));
        TestBackend.await(() -> texts(p, R.id.community_text).contains("羽毛球"));
        // The member count label is the store's member count followed by 人加入, for example "3人加入".
        assertEquals(c.community("羽毛球").members.size() + "人加入", texts(p, R.id.number_of_community).get(0));

        // The list's grandparent is the scroll view. It is scrolled to the bottom so that pulling
        // up loads the next page rather than refreshing.
        NestedScrollView scroll = (NestedScrollView) ((View) p.findViewById(R.id.contents_list).getParent()).getParent();
        scroll.scrollTo(0, 100000);
        pull(p.findViewById(R.id.pull_refresh), false);
        TestBackend.await(() -> texts(p, DESC).size() > 10); // the next page: my last two, then older posts of others
        List<String> mine = texts(p, DESC);
        mine.removeIf(t -> !t.startsWith(me + " 球局 "));
        // All twelve of my posts appear once the second page arrives. The set size check shows
        // that no row was repeated across the page boundary.
        assertEquals(12, mine.size());
        assertEquals(12, new HashSet<>(mine).size());

        // Scrolling back to the top and pulling down reloads only the first page, so the list
        // shrinks back to ten rows.
        scroll.scrollTo(0, 0);
        pull(p.findViewById(R.id.pull_refresh), true);
        TestBackend.await(() -> texts(p, DESC).size() == 10);
    }

    @Test
    public void noCommunityShowsDefaultLayout() {
        View p = recommendPage(start());
        TestBackend.await(() -> p.findViewById(R.id.default_layout).isShown());
        assertTrue(texts(p, DESC).isEmpty());
    }

    @Test
    public void followFeedShowsFollowedUsersPosts() {
        st.account(me).follows.add("xiaoming");
        String text = post("周末徒步", me + " 的关注动态");
        MainActivity a = start();
        TabLayout tabs = a.findViewById(R.id.tablayout);
        // Tab 1 is the follow feed, and its fragment is looked up after the tap.
        click(tabs.getTabAt(1).view);
        TestBackend.await(() -> page(a, ArticleFollowFragment.class).getView() != null
                && texts(page(a, ArticleFollowFragment.class).getView(), DESC).contains(text));
    }

    @Test
    public void followingNobodyShowsSlogan() {
        MainActivity a = start();
        click(((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).view);
        TestBackend.await(() -> page(a, ArticleFollowFragment.class).getView() != null
                && texts(page(a, ArticleFollowFragment.class).getView(), R.id.slogan).contains("还没有关注人呢"));
    }

    @Test
    public void collectAndUncollectFromRow() {
        c.join("羽毛球", me);
        String text = post("羽毛球", me + " 收藏我");
        String id = idOf(text);
        View p = recommendPage(start());
        TestBackend.await(() -> inRow(p, DESC, text, R.id.collect_button) != null);
        View collect = inRow(p, DESC, text, R.id.collect_button);
        TestBackend.awaitReplies(); // the rows' relations, which follow the rows, are applied

        click(collect);
        // The count is checked straight after the click with no wait, so the row updates before
        // the backend's reply; the toast and the store are awaited afterwards.
        assertEquals(1, count(collect));
        TestBackend.await(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(c.article(id).collects.contains(me));

        click(collect);
        assertEquals(0, count(collect));
        TestBackend.await(() -> "取消收藏".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(c.article(id).collects.contains(me));

        c.collect(id, me); // collected elsewhere since the page was loaded: the backend refuses
        // The row still shows the post as not collected, so this click asks to collect again and
        // gets the 已经收藏了 toast.
        click(collect);
        TestBackend.await(() -> "已经收藏了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void likeAndUnlikeFromRow() {
        c.join("羽毛球", me);
        String text = post("羽毛球", me + " 点赞我");
        String id = idOf(text);
        View p = recommendPage(start());
        TestBackend.await(() -> inRow(p, DESC, text, R.id.thumbs_up_button) != null);
        View like = inRow(p, DESC, text, R.id.thumbs_up_button);
        TestBackend.awaitReplies(); // the rows' relations, which follow the rows, are applied

        click(like);
        assertEquals(1, count(like));
        TestBackend.await(() -> c.article(id).likes.contains(me));
        click(like);
        assertEquals(0, count(like));
        TestBackend.await(() -> !c.article(id).likes.contains(me));
    }

    @Test
    public void broadcastAndPublishReloadTheFeed() {
        c.join("羽毛球", me);
        String loaded = post("羽毛球", me + " 已在");
        MainActivity a = start();
        View p = recommendPage(a);
        TestBackend.await(() -> texts(p, DESC).contains(loaded));
        TestBackend.awaitReplies(); // the start's loads have all landed

        String first = post("羽毛球", me + " 广播一");
        a.sendBroadcast(new Intent(CommonUtil.communityBroadcastCode).putExtra("page", true));
        TestBackend.await(() -> texts(p, DESC).contains(first));

        // Joining 广州美食 only in the store, then broadcasting, shows whether the header is refreshed
        // from the backend.
        c.join("广州美食", me);
        a.sendBroadcast(new Intent(CommonUtil.communityBroadcastCode).putExtra("page", false));
        TestBackend.await(() -> texts(p, R.id.community_text).contains("广州美食"));
        TestBackend.awaitReplies(); // the broadcast's own page reload has landed too

        click(a.findViewById(R.id.publish));
        // The publish button starts PublishCommunityActivity for a result. The post is made while
        // that screen would be open, and the OK result should reload the list.
        Intent publish = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PublishCommunityActivity.class.getName(), publish.getComponent().getClassName());
        String published = post("羽毛球", me + " 刚发的帖子");
        shadowOf(a).receiveResult(publish, Activity.RESULT_OK, null);
        TestBackend.await(() -> texts(p, DESC).contains(published));
    }

    /**
     * This reads the application's queue of started activities, and each call consumes one entry.
     * Every tap below is therefore followed by exactly one next().
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rowAndHeaderTapsOpenTheirScreens() {
        c.join("羽毛球", me);
        String text = post("羽毛球", me + " 点我");
        String id = idOf(text);
        MainActivity a = start();
        View p = recommendPage(a);
        TestBackend.await(() -> inRow(p, DESC, text, R.id.head) != null);

        View nickname = inRow(p, DESC, text, R.id.nickname); // the author's head is beside the nickname
        // The head is child 0 of the nickname's grandparent; this is the view that opens the
        // author's home page.
        click(((android.view.ViewGroup) nickname.getParent().getParent()).getChildAt(0));
        Intent i = next();
        assertEquals(HomePageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("xiaoming", i.getStringExtra("account"));

        click(inRow(p, DESC, text, R.id.community_head_layout));
        i = next();
        assertEquals(CommnityDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("羽毛球", i.getStringExtra("name"));

        click(inRow(p, DESC, text, R.id.detail_layout));
        i = next();
        assertEquals(DetailsActivity.class.getName(), i.getComponent().getClassName());
        DetailsData data = (DetailsData) i.getSerializableExtra("data");
        assertEquals(id, data.getId());
        // The details intent carries the post's id, and its type is expected to be 1 for this
        // post.
        assertEquals(1, data.getType());

        click(inRow(p, DESC, text, R.id.community_list));
        i = next();
        assertEquals(CommunityFollowUsersActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("羽毛球", i.getStringExtra("category"));

        // Header taps on the recommend page open community discovery and community search.
        click(p.findViewById(R.id.discover_layout));
        assertEquals(DiscoverCommunityRepertoryActivity.class.getName(), next().getComponent().getClassName());
        click(a.findViewById(R.id.search_content));
        assertEquals(CommunitySearchActivity.class.getName(), next().getComponent().getClassName());

        TabLayout tabs = a.findViewById(R.id.tablayout);
        click(tabs.getTabAt(1).view); // selects 关注
        click(tabs.getTabAt(1).view); // tapping the selected 关注 opens the category search
        assertEquals(CategorySearchActivity.class.getName(), next().getComponent().getClassName());
    }
}
