/*
 * Robolectric tests of MyCollectActivity, which lists collected posts either for the signed-in
 * user or, given an otherAccount extra, for another user. Each test makes a fresh account, has
 * xiaohong post, and collects the post through the store. It then opens the activity and waits
 * until the adapter holds the one row. The tests cover title and tap behaviour for one's own list
 * versus another user's, recovery by pulling up after a failed first load, and the collect and
 * like toggles on a row.
 */
package com.norrolix.suishi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.MyCollectActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.ui.details.DetailsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CollectsTest {

    /**
     * A null account opens my own list. The extra is only added when a value is given.
     */
    private static MyCollectActivity open(String otherAccount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class);
        if (otherAccount != null) intent.putExtra("otherAccount", otherAccount);
        return Robolectric.buildActivity(MyCollectActivity.class, intent).setup().get();
    }

    private static String title(MyCollectActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void listsMyCollectsAndAnotherUsers() {
        Store store = TestBackend.get().store();
        Store.Account a = MeTest.freshAccount(store);
        ContentStore content = store.content();
        ContentStore.Article post = content.addArticle(ContentStore.POST, "xiaohong", null, "收藏的帖子",
                Collections.singletonList(content.img("c.png")), null, null);
        content.collect(post.id, a.account);

        MyCollectActivity mine = open(null);
        assertEquals("我的收藏", title(mine));
        RecyclerView list = mine.findViewById(R.id.collect_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        View row = Lists.row(list, 0);
        assertEquals("收藏的帖子", Lists.text(row, R.id.desc));
        assertEquals("小红", Lists.text(row, R.id.nickname));
        // The collect button shows the collect count and is selected because the viewer collected
        // the post. The nickname shown for xiaohong is 小红.
        assertEquals("收藏 1", Lists.text(row, R.id.collect_button));
        assertTrue(row.findViewById(R.id.collect_button).isSelected());
        Lists.click(row.findViewById(R.id.detail_layout));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post.id, ((DetailsData) detail.getSerializableExtra("data")).getId());

        // The list is reopened as xiaohong viewing a.account's collects. Its title drops the 我的
        // prefix.
        TestBackend.signIn("xiaohong");
        MyCollectActivity others = open(a.account);
        assertEquals("收藏", title(others));
        RecyclerView otherList = others.findViewById(R.id.collect_list);
        TestBackend.await(() -> otherList.getAdapter().getItemCount() == 1);
        View otherRow = Lists.row(otherList, 0);
        assertEquals("收藏的帖子", Lists.text(otherRow, R.id.desc));
        Lists.click(otherRow.findViewById(R.id.detail_layout));
        // Tapping a row in another user's list starts no activity, which is why the queue comes
        // back empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pullingUpAfterAFailedLoadShowsThePage() {
        Store store = TestBackend.get().store();
        Store.Account a = MeTest.freshAccount(store);
        ContentStore.Article post = store.content().addArticle(ContentStore.POST, "xiaohong", null, "失败后收藏", null, null, null);
        store.content().collect(post.id, a.account);
        com.norrolix.suishi.util.ToolUtil.SaveToken("expired"); // the first load fails
        MyCollectActivity activity = open(null);
        // The expired token's failed reply must land first; only then is the account signed in, so
        // the pull-up is what loads the page.
        TestBackend.awaitReplies();
        TestBackend.signIn(a.account);
        // Pulling up after the failure fetches the list again, now with a valid sign-in.
        Lists.pullUp(activity.findViewById(R.id.pull_refresh));
        RecyclerView list = activity.findViewById(R.id.collect_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("失败后收藏", Lists.text(Lists.row(list, 0), R.id.desc));
    }

    @Test
    public void collectAndLikeTogglesOnARow() {
        Store store = TestBackend.get().store();
        Store.Account a = MeTest.freshAccount(store);
        ContentStore.Article post = store.content().addArticle(ContentStore.POST, "xiaohong", null, "要取消的收藏", null, null, null);
        store.content().collect(post.id, a.account);
        RecyclerView list = open(null).findViewById(R.id.collect_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        View row = Lists.row(list, 0);

        // The row stays in the list after uncollecting. Its label drops to "收藏 0" while the
        // store's collects set loses the account.
        Lists.click(row.findViewById(R.id.collect_button));
        TestBackend.await(() -> "取消收藏".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The post object is read directly, and the asserts check its collects and likes sets
        // after each toggle.
        assertFalse(post.collects.contains(a.account));
        assertEquals("收藏 0", Lists.text(row, R.id.collect_button));

        // Liking selects the button and raises the count to 1. A second tap empties the likes set
        // and returns the label to "点赞 0".
        Lists.click(row.findViewById(R.id.thumbs_up_button));
        TestBackend.await(() -> post.likes.contains(a.account));
        assertEquals("点赞 1", Lists.text(row, R.id.thumbs_up_button));
        assertTrue(row.findViewById(R.id.thumbs_up_button).isSelected());

        Lists.click(row.findViewById(R.id.thumbs_up_button));
        TestBackend.await(() -> post.likes.isEmpty());
        assertEquals("点赞 0", Lists.text(row, R.id.thumbs_up_button));
    }
}
