/*
 * Robolectric tests of the main screen's feed pages: the hall, which is RecommendFragment with a
 * gallery header on top, and the hot tab, which is HotFragment. setUp signs in a fresh account,
 * and articles are titled with its name, so their rows are unique to each test. Tests add articles
 * to the ContentStore, clear the Room contents cache, and drive pull-down refresh, pull-up
 * load-more and fling paging through FeedScreen helpers. They then check rows, counts, toasts and
 * the intents that open details. Some tests hold the Store's lock so that backend replies wait,
 * putting two loads in flight at once.
 */
package com.norrolix.suishi.feeds;

import static com.norrolix.suishi.feeds.FeedScreen.DESC;
import static com.norrolix.suishi.feeds.FeedScreen.click;
import static com.norrolix.suishi.feeds.FeedScreen.count;
import static com.norrolix.suishi.feeds.FeedScreen.inRow;
import static com.norrolix.suishi.feeds.FeedScreen.page;
import static com.norrolix.suishi.feeds.FeedScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.BackendServer;
import com.norrolix.suishi.backend.FeedApi;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.ui.hot.HotFragment;
import com.norrolix.suishi.ui.hot.HotViewModel;
import com.norrolix.suishi.ui.recommend.RecommendFragment;
import com.norrolix.suishi.ui.recommend.RecommendViewModel;
import com.norrolix.suishi.ui.styles.ContentAdapter;
import com.norrolix.suishi.ui.styles.StylePostContent;
import com.norrolix.suishi.ui.styles.StyleTopicContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HallListTest {
    private Store st;
    private ContentStore c;
    private String me;

    @Before
    public void setUp() {
        st = TestBackend.get().store();
        c = st.content();
        me = FeedScreen.newAccount(st);
        TestBackend.signIn(me);
    }

    /**
     * Selecting the bottom item attaches RecommendFragment, which page() finds among nested
     * fragment managers; the wait covers both the fragment and its view existing.
     */
    private View hall(MainActivity a) {
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_hall);
        FeedScreen.await(() -> page(a, RecommendFragment.class) != null && page(a, RecommendFragment.class).getView() != null);
        return page(a, RecommendFragment.class).getView();
    }

    private View hot(MainActivity a) {
        // Tab index 2 holds the hot list, and its tab view is clicked as a user would click it.
        click(((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(2).view);
        FeedScreen.await(() -> page(a, HotFragment.class) != null && page(a, HotFragment.class).getView() != null);
        return page(a, HotFragment.class).getView();
    }

    @Test
    public void recommendedListIsSavedAndShownFromTheCacheInItsOrderOnTheNextStart() {
        // The cache is emptied so this start shows no cached rows and the first rows come from the
        // server.
        MyDatabase.get().getContentsDao().clearAll();
        String newest = c.addArticle(ContentStore.TOPIC, "xiaoming", "大厅新话题 " + me, "<p>内容</p>",
                null, null, Collections.singletonList("考研交流")).title;
        View p = hall(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A newly added topic is the newest article, so it must be the first desc shown.
        FeedScreen.await(() -> texts(p, DESC).indexOf(newest) == 0);
        assertNotNull(p.findViewById(R.id.viewpager)); // the gallery header on top
        List<String> shown = texts(p, DESC);
        // saved for the next start: the rows of the reply, without the gallery header
        FeedScreen.await(() -> MyDatabase.get().getContentsDao().isTableEmpty() == Math.min(20, c.articles().size()));

        // the next start shows the cached rows (no header) in the list's order, then the server's
        View next = hall(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The cached rows come without the viewpager header and must begin with the same descs in
        // the same order as the earlier list.
        FeedScreen.await(() -> next.findViewById(R.id.viewpager) == null && texts(next, DESC).size() >= shown.size()
                && texts(next, DESC).subList(0, shown.size()).equals(shown));
        FeedScreen.await(() -> next.findViewById(R.id.viewpager) != null);

        String later = c.addArticle(ContentStore.TOPIC, "xiaoming", "再来一个话题 " + me, "<p>内容</p>",
                null, null, Collections.singletonList("考研交流")).title;
        // A pull-down refresh must bring the article added after start to the top.
        FeedScreen.pull(next.findViewById(R.id.pull_refresh), true);
        FeedScreen.await(() -> texts(next, DESC).indexOf(later) == 0);
    }

    @Test
    public void pullingUpTheRecommendedListAddsNoRowTwice() {
        MyDatabase.get().getContentsDao().clearAll();
        String newest = c.addArticle(ContentStore.TOPIC, "xiaoming", "大厅最新话题 " + me, "<p>内容</p>",
                null, null, Collections.singletonList("考研交流")).title;
        View p = hall(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView list = p.findViewById(R.id.recommend_list);
        FeedScreen.await(() -> texts(p, DESC).indexOf(newest) == 0);
        // This count includes the header and the footer, as the last assertion shows.
        int rows = list.getAdapter().getItemCount();

        // The list is at its end before the pull-up, and it is scrolled there again afterward so
        // the footer row is laid out and can be checked.
        list.scrollToPosition(rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
        FeedScreen.pull(p.findViewById(R.id.pull_refresh), false);
        list.scrollToPosition(rows - 1);
        FeedScreen.await(() -> list.findViewById(R.id.loading_text_layout) != null
                && list.findViewById(R.id.loading_text_layout).isShown()); // the end of the list
        // The load-more must leave the count exactly as the first page made it.
        assertEquals(rows, list.getAdapter().getItemCount());
        // For example, with 25 articles the first page holds 20 rows, and the header and footer
        // make 22.
        assertEquals(Math.min(20, c.articles().size()) + 2, rows); // the header, each row once, the footer
    }

    @Test
    public void aPullUpWhileTheHallRefreshesAddsNoRowTwice() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View p = hall(a);
        RecyclerView list = p.findViewById(R.id.recommend_list);
        FeedScreen.await(() -> p.findViewById(R.id.viewpager) != null); // the server's list is shown
        // This lets every pending reply land, so the count read next is stable.
        TestBackend.awaitReplies();
        int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (st) { // the backend answers once the lock is let go
            // dropDownListData starts a refresh and the pull-up asks for the next page; while the
            // lock is held, both requests wait and so overlap.
            ViewModelProviders.of(a).get(RecommendViewModel.class).dropDownListData();
            FeedScreen.pull(p.findViewById(R.id.pull_refresh), false);
        }
        TestBackend.awaitReplies();
        assertEquals(rows, list.getAdapter().getItemCount()); // the refresh's list in place of the shown one
    }

    @Test
    public void hotListIsInHotOrderAndPagesToTheEnd() {
        String hottest = me + " 最热的帖子";
        String hotId = c.addArticle(ContentStore.POST, "xiaohong", null, hottest, null, null, Collections.singletonList("英语角")).id;
        // A hundred likes from distinct accounts make this post the hottest, so it must head the
        // hot list.
        for (int i = 0; i < 100; i++) c.like(hotId, "fan" + i);

        MyDatabase.get().getContentsDao().clearAll();

        View p = hot(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView list = p.findViewById(R.id.recommend_recyclerview);
        // 11 is a first page of ten posts plus the footer.
        FeedScreen.await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(hottest, texts(p, DESC).get(0));

        int total = c.articles().size();
        // The adapter count minus the footer is the number of posts shown; each round flings to
        // the bottom and waits for the list to grow until every article is listed.
        while (list.getAdapter().getItemCount() - 1 < total) {
            int before = list.getAdapter().getItemCount();
            reachBottom(list);
            FeedScreen.await(() -> list.getAdapter().getItemCount() > before);
        }
        reachBottom(list); // an empty page: the end
        FeedScreen.await(() -> list.findViewById(R.id.loading_text_layout) != null
                && list.findViewById(R.id.loading_text_layout).isShown());
        // Every article once plus the footer, with nothing added by the empty last page.
        assertEquals(total + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aReplyThatCantBeReadEndsItsLoadAndTheNextLoadWorks() {
        MyDatabase.get().getContentsDao().clearAll();
        BackendServer s = TestBackend.get();
        // The reply has a success code, but its data can't be read into rows.
        byte[] malformed = "{\"code\":200,\"message\":\"success\",\"data\":[{\"type\":1,\"id\":\"1\",\"imgs\":\"x\"}]}"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // The hall's focus route and the hot route both serve this reply while each screen makes
        // its first load.
        s.post("/api/p/v1/focus", r -> BackendServer.bytes("application/json", malformed));
        s.get("/api/p/v1/hot", r -> BackendServer.bytes("application/json", malformed));
        View hot;
        View hall;
        // Using try/finally restores the routes even if opening a screen throws, so later loads
        // get real replies.
        try {
            hot = hot(Robolectric.buildActivity(MainActivity.class).setup().get());
            TestBackend.awaitReplies();
            hall = hall(Robolectric.buildActivity(MainActivity.class).setup().get());
            TestBackend.awaitReplies();
        } finally {
            FeedApi.register(s); // the hall's own replies again
        }
        String newest = c.addArticle(ContentStore.TOPIC, "xiaoming", "读不了之后 " + me, "<p>内容</p>",
                null, null, Collections.singletonList("考研交流")).title;
        // After the unreadable reply, a pull-down on the hall must still load and show the newest
        // topic first.
        FeedScreen.pull(hall.findViewById(R.id.pull_refresh), true);
        FeedScreen.await(() -> texts(hall, DESC).indexOf(newest) == 0);

        RecyclerView list = hot.findViewById(R.id.recommend_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount()); // the footer alone
        synchronized (st) { // the page comes once the fling has ended: its end asks for no second page
            reachBottom(list);
        }
        // The hot list's next load fills a first page of ten posts plus the footer.
        FeedScreen.await(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aPullDownDuringALoadMoreLeavesThatPageInPlace() {
        // Twelve more posts make sure that a second page of hot posts exists.
        for (int i = 0; i < 12; i++) c.addArticle(ContentStore.POST, "xiaohong", null, me + " 第二页 " + i, null, null, null);
        MyDatabase.get().getContentsDao().clearAll();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View p = hot(a);
        RecyclerView list = p.findViewById(R.id.recommend_recyclerview);
        FeedScreen.await(() -> list.getAdapter().getItemCount() == 11);
        TestBackend.awaitReplies(); // the first page's call has ended
        SwipeRefreshLayout swipe = p.findViewById(R.id.swipe_refresh);
        HotViewModel vm = ViewModelProviders.of(a).get(HotViewModel.class);
        synchronized (st) { // the backend answers once the lock is let go
            // The load-more is asked for first and the refresh second, and both wait on the lock.
            vm.dropUpListData();
            swipe.setRefreshing(true); // the pull-down, while the load-more is in flight
            vm.dropDownListData();
        }
        TestBackend.awaitReplies();
        // 21 is the first page's 10, the second page's 10, and the footer.
        assertEquals(21, list.getAdapter().getItemCount()); // the second page added, not in the first's place
        // The refresh's end must also clear the refreshing indicator.
        assertFalse(swipe.isRefreshing());
    }

    /** Scrolls the list one row at a time until a row shows the text under id, and gives that row. */
    private static View scrollTo(RecyclerView list, int id, String text) {
        // The loop is bounded by the adapter count, so a text that never shows ends the loop and
        // returns null.
        for (int i = 0; FeedScreen.row(list, id, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Idling 100 ms lets the rows that were posted with delays bind before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return FeedScreen.row(list, id, text);
    }

    /** A jump to the end of the list, then a small fling there. */
    private static void reachBottom(RecyclerView list) {
        // The jump brings the last row into view, and the fling then scrolls at the end of the
        // list; one second of idling lets the fling finish.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.smoothScrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void postRowShowsAvatarCollectsLikesAndOpensDetails() {
        // An avatar is set so the post row's head has a picture to load.
        st.account("xiaohong").avatar = c.img("avatar-xiaohong.png");
        String text = me + " 大厅帖子";
        String id = c.addArticle(ContentStore.POST, "xiaohong", null, text, null, null, Collections.singletonList("英语角")).id;

        View p = hall(Robolectric.buildActivity(MainActivity.class).setup().get());
        FeedScreen.await(() -> inRow(p, DESC, text, R.id.collect_button) != null);
        TextView collect = (TextView) inRow(p, DESC, text, R.id.collect_button);
        View head = inRow(p, DESC, text, R.id.head);
        FeedScreen.await(() -> head.getTag(R.id.head) == head); // the author's avatar (/api/user/v1/{account}) is loading into it
        TestBackend.awaitReplies(); // an earlier test's collect toasts 200 ms after its reply: not taken for this one's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Clearing the toasts keeps any earlier toast from being taken for this test's collect.
        ShadowToast.reset();

        click(collect);
        FeedScreen.await(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Collecting moves the count from 0 to 1 and tints the row's drawable with a color filter;
        // uncollecting brings the count back to 0.
        assertEquals(1, count(collect));
        assertNotNull(collect.getCompoundDrawables()[0].getColorFilter());
        assertTrue(c.article(id).collects.contains(me));
        click(collect);
        FeedScreen.await(() -> "取消收藏".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, count(collect));

        click(inRow(p, DESC, text, R.id.thumbs_up_button));
        FeedScreen.await(() -> c.article(id).likes.contains(me));
        click(inRow(p, DESC, text, R.id.shared_button));
        // The share button shows its toast right away, with no backend wait.
        assertEquals("shared", ShadowToast.getTextOfLatestToast());

        // The clickable row area is the desc view's parent, and tapping it opens details.
        click((View) inRow(p, DESC, text, R.id.desc).getParent());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), i.getComponent().getClassName());
        DetailsData data = (DetailsData) i.getSerializableExtra("data");
        assertEquals(id, data.getId());
        // A post opens details with type 1; topics use 0 and activities use 2, as the last test
        // checks.
        assertEquals(1, data.getType());
        assertEquals("xiaohong", data.getAccount());
    }

    /** A collect tints its own row alone; a row rebound to the post below (scrolled out and back in) collects that post. */
    @Test
    public void aReboundPostRowCollectsItsNewPost() {
        ContentStore.Article older = c.addArticle(ContentStore.POST, "xiaohong", null, me + " 下一帖", null, null, Collections.singletonList("英语角"));
        ContentStore.Article top = c.addArticle(ContentStore.POST, "xiaohong", null, me + " 最新帖", null, null, Collections.singletonList("英语角"));
        older.createdAt = top.createdAt + 1; // the two newest of all, in this order
        // If top was created at T, older becomes T+1 and top T+2, so top is newest and older comes
        // right after it.
        top.createdAt += 2;
        String newest = top.content;
        View p = hall(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView list = p.findViewById(R.id.recommend_list);
        FeedScreen.await(() -> texts(p, DESC).indexOf(newest) == 0);
        View row = FeedScreen.row(list, DESC, newest);
        click(row.findViewById(R.id.collect_button));
        FeedScreen.await(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        // A newly created holder of the same view type shows the untinted drawable, so a differing
        // filter means the tint went to this row's drawable alone.
        TextView other = list.getAdapter().createViewHolder(list, holder.getItemViewType()).itemView.findViewById(R.id.collect_button);
        assertNotEquals(((TextView) row.findViewById(R.id.collect_button)).getCompoundDrawables()[0].getColorFilter(),
                other.getCompoundDrawables()[0].getColorFilter()); // the tint is the collected row's alone
        // Rebinding the same holder to the next position puts the older post into this row view,
        // as scrolling out and back in would.
        list.getAdapter().onBindViewHolder(holder, holder.getAdapterPosition() + 1);
        assertEquals(older.content, texts(row, DESC).get(0));
        click(row.findViewById(R.id.collect_button));
        // The collect from the rebound row must go to the older post, not the one the row first
        // showed.
        FeedScreen.await(() -> older.collects.contains(me));
    }

    /** A topic row rebound to a topic without pictures shows none of the last topic's. */
    @Test
    public void aReboundTopicRowKeepsNoPicturesOfTheLastTopic() {
        StyleTopicContent pictured = new StyleTopicContent();
        pictured.imgs = new String[] {"a.png", "b.png"};
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is driven directly with two topics, the first with two pictures and the
        // second with none.
        ContentAdapter adapter = new ContentAdapter(Arrays.asList(pictured, new StyleTopicContent()), a);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(a), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // The same holder is bound to the pictured topic and then to the plain one.
        adapter.bindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The picture grid's adapter must be empty after the rebind.
        assertEquals(0, ((GridView) holder.itemView.findViewById(R.id.picture_gridview)).getAdapter().getCount());
    }

    /** An avatar reply that lands after its row was rebound to another author's post stays off that row. */
    @Test
    public void aLateAvatarReplyStaysOffAReboundRow() {
        st.account("xiaohong").avatar = c.img("avatar-xiaohong.png");
        StylePostContent hers = new StylePostContent();
        hers.account = "xiaohong";
        StylePostContent gone = new StylePostContent();
        gone.account = me + "-已注销"; // an author whose profile can't be had
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentAdapter adapter = new ContentAdapter(Arrays.asList(hers, gone), a);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(a), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // Her reply has landed, but the avatar is applied 200 ms later, so the rebind below
        // happens before then.
        TestBackend.awaitReplies(); // her reply is in; its avatar is applied 200 ms later
        adapter.bindViewHolder(holder, 1);
        TestBackend.awaitReplies();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tag on head marks an applied avatar, as the wait in the post row test uses it, so it
        // must stay null on the rebound row.
        assertNull(holder.itemView.findViewById(R.id.head).getTag(R.id.head));
    }

    @Test
    public void topicAndActivityRowsOpenDetailsWithTheirType() {
        String topic = c.addArticle(ContentStore.TOPIC, "xiaoming", "话题 " + me, "<p>话题</p>", null, null,
                Collections.singletonList("考研交流")).id;
        String activity = c.addArticle(ContentStore.ACTIVITY, "xiaoming", "活动 " + me, "<p>活动</p>", null, null,
                Collections.singletonList("周末徒步")).id;
        View p = hall(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView list = p.findViewById(R.id.recommend_list);
        // the hall's reply has landed once either row shows (the cached rows hold neither); the
        // newer one comes first and may fill the screen, so each is scrolled to before its tap
        FeedScreen.await(() -> texts(p, DESC).contains("话题 " + me) || texts(p, R.id.context).contains("活动 " + me));

        // The topic row must send its id with type 0.
        click((View) scrollTo(list, DESC, "话题 " + me).findViewById(R.id.desc).getParent());
        DetailsData data = (DetailsData) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("data");
        assertEquals(topic, data.getId());
        assertEquals(0, data.getType());

        // The activity row shows its title under R.id.context rather than desc, so the search and
        // the tap target use that id.
        click((View) scrollTo(list, R.id.context, "活动 " + me).findViewById(R.id.context).getParent());
        data = (DetailsData) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("data");
        assertEquals(activity, data.getId());
        assertEquals(2, data.getType());
    }
}
