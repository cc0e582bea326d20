/*
 * Tests the community search screen, opened with no extras while signed in. setUp clears the app's
 * Room tables, so recent keywords start empty unless a test stores some. search() types a keyword
 * and sends the keyboard's search action, while the rows() and column() helpers lay out a result
 * list and read text out of each row. Results arrive in the background and are awaited. The
 * controller is kept so that a screen can be reopened or recreated and is destroyed after each
 * test.
 */
package com.norrolix.suishi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;
import com.norrolix.suishi.CommnityDetailActivity;
import com.norrolix.suishi.CommunitySearchActivity;
import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.entitys.RecentKeyword;
import com.norrolix.suishi.model.RecentKeywordBean;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.ui.details.DetailsData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen as Home's search box opens it (no extras), signed in as xiaoming. */
@RunWith(RobolectricTestRunner.class)
public class CommunitySearchTest {
    /**
     * Kept so open() and tearDown can destroy the previous screen and one test can recreate it.
     */
    private ActivityController<CommunitySearchActivity> controller;
    private CommunitySearchActivity activity;

    @Before
    public void setUp() {
        TestBackend.get();
        TestBackend.signIn("xiaoming");
        // Clears recent keywords and any other rows left in the app database by earlier tests.
        MyDatabase.get().clearAllTables();
    }

    @After
    public void tearDown() {
        // Destroys the last screen so it does not outlive its test.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open() {
        // The previous screen is destroyed before another is built, so only one screen is live at
        // a time.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CommunitySearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommunitySearchActivity.class)).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the keyword and presses the keyboard's search key. */
    private void search(String keyword) {
        AutoCompleteTextView box = activity.findViewById(R.id.anto_search_box);
        box.setText(keyword);
        // Sends the search action directly, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The rows of a result list as laid out on the screen. */
    private List<View> rows(int id) {
        RecyclerView list = activity.findViewById(id);
        // An exact width with an unspecified height lets the list measure every row, and laying it
        // out at the measured height keeps all rows as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of each row's view, e.g. the nick of every found article. */
    private List<String> column(int listId, int viewId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(listId)) texts.add(text(row, viewId));
        return texts;
    }

    @Test
    public void searchShowsUsersArticlesWithAuthorsAndCommunities() {
        // two posts of xiaohong (the second one used to get no author) and one of xiaoming
        String key = "英语" + System.nanoTime();
        ContentStore c = TestBackend.get().store().content();
        // Three articles share the unique key, so the search finds exactly these three.
        c.addArticle(ContentStore.POST, "xiaohong", null, "第一篇" + key, null, null, null);
        c.addArticle(ContentStore.POST, "xiaohong", null, "第二篇" + key, null, null, null);
        c.addArticle(ContentStore.POST, "xiaoming", null, "第三篇" + key, null, null, null);
        open();
        assertTrue(shown(R.id.flow_layout));

        search(key);
        // Waits both for the results to show and for the last author's nickname to arrive, since
        // authors may come in after the articles.
        TestBackend.await(() -> shown(R.id.search_result_layout) && column(R.id.dynamic_list, R.id.nickname).contains("小明"));
        List<String> found = new ArrayList<>();
        for (View row : rows(R.id.dynamic_list)) {
            found.add(text(row, R.id.desc) + " " + text(row, R.id.nickname) + " " + text(row, R.id.slogan));
        }
        // Sorted because the test does not rely on the order the list shows; each entry joins
        // text, nickname and slogan.
        found.sort(null);
        assertEquals(Arrays.asList("第一篇" + key + " 小红 新人报到", "第三篇" + key + " 小明 每天进步一点点",
                "第二篇" + key + " 小红 新人报到"), found);
        // A unique key matches no user or community, so both sections stay hidden, and the
        // recent-keyword flow hides once results show.
        assertTrue(!shown(R.id.user_container) && !shown(R.id.community_container));
        assertTrue(!shown(R.id.flow_layout));

        // a community by its desc, and a user by nick
        search("英语");
        TestBackend.await(() -> shown(R.id.community_container));
        View row = rows(R.id.c_list).get(0);
        assertEquals("英语角", text(row, R.id.nickname));
        // The people count is the community's member count followed by a fixed suffix.
        assertEquals(c.community("英语角").members.size() + "人加入", text(row, R.id.people));
        assertEquals("每天说一点英语", text(row, R.id.comment));
        search("小红");
        TestBackend.await(() -> shown(R.id.user_container));
        assertEquals(Arrays.asList("小红"), column(R.id.user_list, R.id.community_text));
        assertTrue(!shown(R.id.community_container));

        // nothing found: both sections hidden, no articles
        search("没有这个词" + System.nanoTime());
        // Waits until the user section from the previous search has been hidden.
        TestBackend.await(() -> !shown(R.id.user_container));
        assertTrue(shown(R.id.search_result_layout) && !shown(R.id.community_container));
        // No articles match a key that nothing contains.
        assertEquals(0, rows(R.id.dynamic_list).size());
    }

    /** The recent-keyword labels, left to right. */
    private List<String> labels() {
        FlowLayout flow = activity.findViewById(R.id.recent_flow);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) labels.add(text(flow.getChildAt(i), R.id.label));
        return labels;
    }

    /**
     * Waits until the community section shows exactly one row, with this name.
     */
    private void awaitCommunity(String name) {
        TestBackend.await(() -> shown(R.id.community_container) && column(R.id.c_list, R.id.nickname).equals(Arrays.asList(name)));
    }

    @Test
    public void searchedKeywordsComeBackNewestFirstAndSearchAgain() {
        // Twenty-five stored keywords with timestamps 1 to 25, so a higher timestamp means newer.
        for (int i = 1; i <= 25; i++) {
            RecentKeyword old = new RecentKeyword();
            old.keyword = new RecentKeywordBean();
            old.keyword.setKeyword("旧" + i);
            old.keyword.setTimestamp(i);
            MyDatabase.get().getSearchKeywordDao().save(old);
        }
        open();
        // Only twenty keywords are shown.
        TestBackend.await(() -> labels().size() == 20);
        search("跑步");
        awaitCommunity("跑步打卡");
        // the search button searches too
        ((TextView) activity.findViewById(R.id.anto_search_box)).setText("英语");
        activity.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitCommunity("英语角");
        // Searching the first keyword again must move it to the front rather than add it twice.
        search("跑步");
        awaitCommunity("跑步打卡");

        open();
        TestBackend.await(() -> labels().size() == 20 && labels().get(0).equals("跑步"));
        List<String> expected = new ArrayList<>(Arrays.asList("跑步", "英语"));
        // The two new keywords, then the 18 newest old ones, 25 down to 8, make 20. Example: the
        // repeated first keyword and the second come first, so the oldest shown is the eighth.
        for (int i = 25; i >= 8; i--) expected.add("旧" + i);
        assertEquals(expected, labels());

        FlowLayout flow = activity.findViewById(R.id.recent_flow);
        // Tapping a label fills the box with it and searches.
        flow.getChildAt(1).findViewById(R.id.label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("英语", ((TextView) activity.findViewById(R.id.anto_search_box)).getText().toString());
        awaitCommunity("英语角");
        assertTrue(!shown(R.id.flow_layout));
    }

    @Test
    public void joinAndLeaveAFoundCommunityAlsoAfterTheScreenIsRecreated() {
        ContentStore c = TestBackend.get().store().content();
        // The community is owned by another account, so the signed-in account can join it.
        String name = c.addCommunity("搜到的圈" + System.nanoTime(), "学习", "", "xiaohong").name;
        open();
        search(name);
        awaitCommunity(name);
        assertTrue(rows(R.id.c_list).get(0).findViewById(R.id.join).isShown());
        tap(rows(R.id.c_list).get(0).findViewById(R.id.join));
        // The join button's text changes once the join reply comes, and the backend records the
        // member.
        TestBackend.await(() -> column(R.id.c_list, R.id.join).equals(Arrays.asList("已加入")));
        assertTrue(c.community(name).members.contains("xiaoming"));

        // turned: the new screen's empty result list gets the last join result
        controller.recreate();
        // recreate builds a new activity, so the field must point at it.
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        search(name);
        // The new screen's list shows the joined state from the backend's reply.
        TestBackend.await(() -> column(R.id.c_list, R.id.join).equals(Arrays.asList("已加入")));
        tap(rows(R.id.c_list).get(0).findViewById(R.id.join));
        TestBackend.await(() -> column(R.id.c_list, R.id.join).equals(Arrays.asList("加入")));
        assertTrue(!c.community(name).members.contains("xiaoming"));
    }

    /**
     * Returns the next activity the application started, or null if the tap started none.
     */
    private Intent tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void foundUserAndArticleOpenTheirScreens() {
        // The key begins with the nickname searched below, so the article is among the results.
        String key = "小红" + System.nanoTime();
        String id = TestBackend.get().store().content().addArticle(ContentStore.POST, "xiaohong", null, key, null, null, null).id;
        open();
        search("小红");
        // Waits for the single user row and for at least one article row.
        TestBackend.await(() -> shown(R.id.user_container) && rows(R.id.user_list).size() == 1 && rows(R.id.dynamic_list).size() > 0);
        // the user card opens the community page under the shown name, as CommunitySUserAdapter does
        Intent intent = tap(rows(R.id.user_list).get(0));
        assertEquals(CommnityDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("小红", intent.getStringExtra("name"));

        View row = rows(R.id.dynamic_list).get(0);
        assertEquals(key, text(row, R.id.desc));
        // The avatar opens the author's home page with the author's account as the extra.
        intent = tap(row.findViewById(R.id.head));
        assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("xiaohong", intent.getStringExtra("account"));
        // The text opens the details screen for the found article as a post.
        intent = tap(row.findViewById(R.id.desc));
        DetailsData data = (DetailsData) intent.getSerializableExtra("data");
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, data.getId());
        assertEquals(1, data.getType());
    }

    @Test
    public void collectAndLikeAFoundArticle() {
        String key = "收藏" + System.nanoTime();
        ContentStore c = TestBackend.get().store().content();
        ContentStore.Article article = c.addArticle(ContentStore.POST, "xiaohong", null, key, null, null, null);
        open();
        search(key);
        TestBackend.await(() -> rows(R.id.dynamic_list).size() == 1);
        View row = rows(R.id.dynamic_list).get(0);
        Button collect = row.findViewById(R.id.collect_button);
        Button like = row.findViewById(R.id.thumbs_up_button);

        tap(collect);
        TestBackend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful collect selects the button and adds the account to the article's collects.
        assertTrue(collect.isSelected() && article.collects.contains("xiaoming"));
        assertEquals("1", collect.getText().toString());
        tap(collect);
        TestBackend.await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!collect.isSelected() && article.collects.isEmpty());
        // A second tap undoes the collect, and the count goes back to 0.
        assertEquals("0", collect.getText().toString());

        tap(like);
        // Likes toggle the same way, and the count text follows the backend's list.
        TestBackend.await(() -> article.likes.contains("xiaoming"));
        assertEquals("1", like.getText().toString());
        tap(like);
        TestBackend.await(() -> article.likes.isEmpty());
        assertEquals("0", like.getText().toString());

        // collected meanwhile elsewhere: the backend refuses and the screen says so
        c.collect(article.id, "xiaoming");
        tap(collect);
        TestBackend.await(() -> "已经收藏了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
