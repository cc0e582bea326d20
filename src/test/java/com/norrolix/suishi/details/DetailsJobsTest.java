/*
 * Exercises DetailsActivity for the three content types it receives as a number: 0 for a topic, 1
 * for a post and 2 for an activity. It uses open, screen and text from TopicDetailsTest, with
 * seeded ids such as "1001", "1004" and "1009". Each test first resets the store state it depends
 * on, such as collects, follows and joins, because the store is shared across tests. Screen
 * actions go through click, which idles the main looper, and publish, which fills the latest
 * comment sheet. The local await also advances the looper clock, so views filled by delayed posts
 * catch up. Comment texts carry System.nanoTime() so hasComment cannot match a comment left by an
 * earlier test.
 */
package com.norrolix.suishi.details;

import static com.norrolix.suishi.details.TopicDetailsTest.open;
import static com.norrolix.suishi.details.TopicDetailsTest.screen;
import static com.norrolix.suishi.details.TopicDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.util.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest {

    /**
     * Fetched on each call; the tests both change and read the same live store.
     */
    private static ContentStore content() {
        return TestBackend.get().store().content();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like TestBackend.await, also letting the main looper's clock run (delayed posts). */
    private static void await(BooleanSupplier condition) {
        TestBackend.await(() -> {
            // 100 ms of looper time per poll; the total wait is bounded by TestBackend.await.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The texts of the rows' R.id.comment views. */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a comment view are skipped, so the result holds only comment rows.
            TextView comment = list.getChildAt(i).findViewById(R.id.comment);
            if (comment != null) texts.add(comment.getText().toString());
        }
        return texts;
    }

    /** Types the text into the shown comment sheet and taps 发布. */
    private static void publish(String text) {
        // The sheet opened by the most recent tap; another dialog shown after it would be filled
        // instead.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.comment_edit)).setText(text);
        click(sheet.findViewById(R.id.publish));
    }

    private static boolean hasComment(String targetId, String text) {
        for (ContentStore.Comment m : content().commentsOf(targetId)) {
            if (m.content.equals(text)) return true;
        }
        return false;
    }

    @Test
    public void readActivityAndJoinIt() {
        // Removed first, so the tap below is a real join that the backend accepts.
        content().article("1009").joined.remove("xiaoming");
        DetailsActivity a = open("xiaoming", "1009", 2);
        TestBackend.await(() -> text(a, R.id.member_text).equals("4-4人"));
        assertEquals("羽毛球双打", text(a, R.id.title));
        assertEquals("打球", text(a, R.id.purpose_text));
        assertEquals("2026-12-20 19:00", text(a, R.id.start_time_text));
        assertEquals("2026-12-20 21:00", text(a, R.id.end_time_text));
        assertEquals("小红", text(a, R.id.nickname));
        await(() -> text(a, R.id.summary_context).contains("场地已订好"));

        // The first tap joins and toasts "参加成功"; the second is refused with "已参加该活动".
        click(a.findViewById(R.id.identity));
        TestBackend.await(() -> content().article("1009").joined.contains("xiaoming"));
        // String.valueOf turns a missing toast text into "null", so the comparison never throws.
        await(() -> "参加成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        click(a.findViewById(R.id.identity));
        await(() -> "已参加该活动".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void readPostAndCollectIt() {
        // xiaohong already follows the author, so the follow button opens as "已关注".
        TestBackend.get().store().account("xiaohong").follows.add("xiaoming");
        content().uncollect("1004", "xiaohong");
        DetailsActivity a = open("xiaohong", "1004", 1);
        TestBackend.await(() -> text(a, R.id.content_edit).equals("今天跑了十公里，配速五分半。"));
        assertEquals("小明", text(a, R.id.nickname));
        assertEquals("已关注", text(a, R.id.follow));
        GridView grid = a.findViewById(R.id.picture_gridview);
        // Two pictures are laid out in two columns.
        assertEquals(2, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());

        click(a.findViewById(R.id.collect));
        TestBackend.await(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(content().article("1004").collects.contains("xiaohong"));
        // A second tap cancels, which is checked in the store rather than on screen.
        click(a.findViewById(R.id.collect));
        TestBackend.await(() -> !content().article("1004").collects.contains("xiaohong"));
    }

    @Test
    public void topicCommentsWriteOneAndReplyInItsSheet() {
        DetailsActivity a = open("xiaoming", "1001", 0);
        RecyclerView list = a.findViewById(R.id.comment_recyclerview);
        await(() -> rows(list).contains("真题要刷三遍。"));

        String mine = "我也在复习" + System.nanoTime();
        click(a.findViewById(R.id.send_comment));
        publish(mine);
        // The new comment is put at the top of the list straight away; the store is checked
        // separately.
        assertEquals(mine, rows(list).get(0));
        TestBackend.await(() -> hasComment("1001", mine));

        // Tapping a comment row opens its reply sheet, headed by that comment.
        click(list.getChildAt(rows(list).indexOf("真题要刷三遍。")));
        Dialog replySheet = ShadowDialog.getLatestDialog();
        assertEquals("真题要刷三遍。", ((TextView) replySheet.findViewById(R.id.comment)).getText().toString());
        RecyclerView replies = replySheet.findViewById(R.id.comment_recyclerview);
        await(() -> rows(replies).contains("谢谢，我试试。"));

        String reply = "加油" + System.nanoTime();
        click(replySheet.findViewById(R.id.send_comment));
        publish(reply);
        assertEquals(reply, rows(replies).get(0));
        // The reply is stored with "2001" as its target, the id of the comment replied to.
        TestBackend.await(() -> hasComment("2001", reply));
    }

    @Test
    public void postCommentsLoadMoreAndPublish() {
        ContentStore.Article post = content().addArticle(ContentStore.POST, "xiaoming", null, "评论很多的帖子",
                null, null, null);
        // Twelve comments with a page size of 10 force a second page; the newest ("评论12") is
        // listed first.
        for (int i = 1; i <= 12; i++) content().addComment(post.id, "xiaohong", "评论" + i, null);
        DetailsActivity a = open("xiaohong", post.id, 1);
        RecyclerView list = a.findViewById(R.id.new_comment_recyclerview);
        await(() -> rows(list).size() == 10);
        assertEquals("评论12", rows(list).get(0));

        NestedScrollView scroll = a.findViewById(R.id.nest_scroll);
        // Scrolled to the bottom so that the drag below counts as a pull-up past the footer.
        scroll.scrollTo(0, 100000);
        View pull = a.findViewById(R.id.pull_refresh);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y = 400 up to 0 in 20-pixel steps, all stamped with the same time
        // t.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
        await(() -> rows(list).size() == 12);
        // After the second page, the oldest comment ("评论1") is the twelfth and last row.
        assertEquals("评论1", rows(list).get(11));

        String mine = "说得好" + System.nanoTime();
        click(a.findViewById(R.id.send_comment));
        publish(mine);
        assertEquals(mine, rows(list).get(0));
        // The toast shows that the backend accepted the comment, so the store check that follows
        // does not race it.
        TestBackend.await(() -> "发表成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(hasComment(post.id, mine));
    }

    @Test
    public void collectTopicAndFollowItsAuthor() {
        TestBackend.get().store().account("xiaoming").follows.remove("xiaohong");
        // Reset so the collect count starts without xiaoming.
        content().uncollect("1002", "xiaoming");
        DetailsActivity a = open("xiaoming", "1002", 0);
        TestBackend.await(() -> text(a, R.id.nickname).equals("小红"));
        // Baseline from the store, which the screen must show as is.
        int count = content().article("1002").collects.size();
        assertEquals(String.valueOf(count), text(a, R.id.collect));
        assertEquals("关注", text(a, R.id.follow));

        click(a.findViewById(R.id.collect));
        // Each tap moves the shown count by one, up and then back.
        await(() -> text(a, R.id.collect).equals(String.valueOf(count + 1)));
        assertTrue(content().article("1002").collects.contains("xiaoming"));
        click(a.findViewById(R.id.collect));
        await(() -> text(a, R.id.collect).equals(String.valueOf(count)));
        assertTrue(!content().article("1002").collects.contains("xiaoming"));

        // Follow toggles the same way, checked against the account's follows set.
        click(a.findViewById(R.id.follow));
        await(() -> text(a, R.id.follow).equals("已关注"));
        assertTrue(TestBackend.get().store().account("xiaoming").follows.contains("xiaohong"));
        click(a.findViewById(R.id.follow));
        await(() -> text(a, R.id.follow).equals("关注"));
        assertTrue(!TestBackend.get().store().account("xiaoming").follows.contains("xiaohong"));
    }

    @Test
    public void collectedTopicCancelsAndOneCollectedElsewhereShowsTheRefusal() {
        content().collect("1003", "xiaoming");
        DetailsActivity a = open("xiaoming", "1003", 0);
        TestBackend.await(() -> text(a, R.id.nickname).equals("小红"));
        String collected = text(a, R.id.collect);
        // The count expected after cancelling: for example, a shown "5" should become "4".
        String count = String.valueOf(Integer.parseInt(collected) - 1);
        click(a.findViewById(R.id.collect));
        await(() -> text(a, R.id.collect).equals(count));
        assertTrue(!content().article("1003").collects.contains("xiaoming"));

        // Collected again behind the screen's back. The screen still shows "not collected", so the
        // tap sends a collect, and the backend refuses it.
        content().collect("1003", "xiaoming");
        click(a.findViewById(R.id.collect));
        await(() -> "已经收藏了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused collect leaves the shown count unchanged.
        assertEquals(count, text(a, R.id.collect));
    }

    @Test
    public void ownPostHasNoFollowButton() {
        // Post "1006" belongs to the viewer, so no follow button is shown.
        DetailsActivity a = open("xiaoming", "1006", 1);
        TestBackend.await(() -> text(a, R.id.content_edit).equals("白云山的日落真好看。"));
        assertEquals(View.GONE, a.findViewById(R.id.follow).getVisibility());
    }

    /** A topic, activity or post that is gone: its follow button does nothing, the post says so. */
    @Test
    public void pagesOfRemovedContent() {
        for (int type : new int[] {0, 2}) {
            // A topic and an activity with an unknown id: the screen must not load an author to
            // follow.
            DetailsActivity a = open("xiaoming", "gone", type);
            TestBackend.awaitReplies();
            // Tapping follow on missing content leaves the label as it was.
            click(a.findViewById(R.id.follow));
            assertEquals("关注", text(a, R.id.follow));
        }
        DetailsActivity post = open("xiaoming", "gone", 1);
        await(() -> "加载失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The toolbar stays on screen after the failure toast.
        assertTrue(post.findViewById(R.id.toolbar_title).isShown());
    }

    @Test
    public void leavingATopicOrActivityBeforeItsDetailsCome() throws Exception {
        // A crash on any thread during the block fails the test.
        TestBackend.assertNoCrash(() -> {
            for (int type : new int[] {0, 2}) {
                synchronized (content()) { // the backend answers once the screen is gone
                    // The whole lifecycle runs to destroy while the store's monitor is held, so
                    // the details arrive only after the screen is gone.
                    screen("xiaoming", type == 0 ? "1001" : "1009", type).setup().pause().stop().destroy();
                }
                TestBackend.awaitReplies();
            }
        });
    }

    /** The user's profile is not loaded (e.g. just signed in): comments and replies go out as 匿名者. */
    @Test
    public void commentsWithoutAProfileGoOutAsAnonymous() {
        DetailsActivity act = open("xiaoming", "1009", 2);
        // The profile is cleared after the screen has opened, so only the comment path is
        // affected.
        MyApplication.setUserInfoBean(null);
        click(act.findViewById(R.id.send_comment));
        publish("我也来" + System.nanoTime());
        // Row 0 is the comment just published.
        assertEquals("匿名者", nick(act.findViewById(R.id.comment_recyclerview), 0));

        DetailsActivity a = open("xiaoming", "1001", 0);
        MyApplication.setUserInfoBean(null);
        RecyclerView list = a.findViewById(R.id.comment_recyclerview);
        await(() -> rows(list).contains("真题要刷三遍。"));
        click(a.findViewById(R.id.send_comment));
        publish("同问" + System.nanoTime());
        assertEquals("匿名者", nick(list, 0));

        click(list.getChildAt(rows(list).indexOf("真题要刷三遍。")));
        RecyclerView replies = ShadowDialog.getLatestDialog().findViewById(R.id.comment_recyclerview);
        await(() -> rows(replies).contains("谢谢，我试试。"));
        // Tapping a reply inside the sheet sets that reply as the target of the next publish.
        click(replies.getChildAt(rows(replies).indexOf("谢谢，我试试。")));
        String reply = "一起" + System.nanoTime();
        publish(reply);
        // startsWith, because the row may show more text after the reply itself.
        assertTrue(rows(replies).get(0).startsWith(reply));
        assertEquals("匿名者", nick(replies, 0));
    }

    private static String nick(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.nickname)).getText().toString();
    }

    @Test
    public void aRefusedCommentIsReported() {
        DetailsActivity a = open("xiaoming", "1001", 0);
        TestBackend.await(() -> text(a, R.id.nickname).equals("小明"));
        // The token goes bad after the screen has loaded, so only the comment request is refused.
        ToolUtil.SaveToken("expired");
        click(a.findViewById(R.id.send_comment));
        publish("还在吗");
        await(() -> "token无效，请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** A picture that cannot be had (here: asked over https of a plain http host) shows the stand-in. */
    @Test
    public void aPictureThatCannotBeHadShowsTheStandIn() {
        // The same host with the scheme changed to https, which this backend's plain http address
        // does not serve.
        String url = TestBackend.get().address().replaceFirst("^http:", "https:") + "/img/p-lost.png";
        ContentStore.Article post = content().addArticle(ContentStore.POST, "xiaoming", null, "图片打不开",
                Collections.singletonList(url), null, null);
        DetailsActivity a = open("xiaohong", post.id, 1);
        GridView grid = a.findViewById(R.id.picture_gridview);
        // One picture gives one cell in the grid.
        await(() -> grid.getChildCount() == 1);
        ImageView picture = grid.getChildAt(0).findViewById(R.id.new_image);
        // Even a failed load ends with a drawable in the cell.
        await(() -> picture.getDrawable() != null);
    }
}
