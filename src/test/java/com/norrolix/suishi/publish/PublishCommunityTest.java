/*
 * Tests the screen for posting into a community, built directly from an intent whose optional
 * "category" extra names the community. Covered are picture upload, preview and removal, choosing
 * a community through a picker that is started for a result and whose result is handed back to the
 * screen, paging recent communities by pulling up, and checking then publishing a post. Each test
 * builds its own screen with open(), except one that keeps the controller so it can destroy the
 * screen while an upload is pending. Backend replies are awaited, and holding the store's monitor
 * keeps replies back until the steps inside the block have run.
 */
package com.norrolix.suishi.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.PublishCommunityActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.SelectCommunityRepertoryActivity;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.ui.previewImages.ImageLookActivity;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;
import com.tencent.cos.xml.CosXmlService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class PublishCommunityTest {
    /**
     * Reassigned by open() and by leavingBeforeAnUploadLands; grid() and tapCell() read whichever
     * screen was built last.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Each test starts signed in as this account; recentCommunitiesArePagedByPullingUp
        // switches to a new one.
        TestBackend.signIn("xiaoming");
    }

    /**
     * A null category leaves the extra out, so a community has to be chosen; a name opens the
     * screen as a community's page does.
     */
    private void open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishCommunityActivity.class);
        if (category != null) intent.putExtra("category", category);
        activity = Robolectric.buildActivity(PublishCommunityActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView grid() {
        return activity.findViewById(R.id.picture_gridview);
    }

    /**
     * The position is passed as the item id too; the tests only rely on the position.
     */
    private void tapCell(int position) {
        grid().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picturesAreUploadedPreviewedAndClosed() throws Exception {
        open(null);
        // An empty grid shows only the "+" cell.
        assertEquals(1, grid().getAdapter().getCount()); // the "+" cell
        tapCell(0);
        Pictures.pick(activity);
        TestBackend.await(() -> grid().getAdapter().getCount() == 2);
        // The uploaded picture takes position 0 and the "+" moves after it.
        String url = (String) grid().getAdapter().getItem(0);
        assertTrue(url, url.startsWith(Pictures.storagePrefix("YOUR_COS_BUCKET", "publish/community/")));
        // The upload really reached storage, not only the adapter.
        assertTrue(Pictures.stored(url));

        // Tapping a picture cell, as opposed to the "+", opens the image preview.
        tapCell(0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), preview.getComponent().getClassName());

        // getView builds a fresh view for position 0, whose close button removes that picture.
        View cell = grid().getAdapter().getView(0, null, grid());
        click(cell.findViewById(R.id.close));
        assertEquals(1, grid().getAdapter().getCount());
        Pictures.awaitDeleted(url);
        // Nothing is left to publish.
        click(activity.findViewById(R.id.publish));
        assertEquals("内容为空或图片没有选择", ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the screen before a picked picture's upload lands: no crash. */
    @Test
    public void leavingBeforeAnUploadLands() throws Exception {
        // The controller is kept here, unlike open(), so the screen can be driven through destroy.
        TestBackend.assertNoCrash(() -> {
            ActivityController<PublishCommunityActivity> screen = Robolectric.buildActivity(PublishCommunityActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PublishCommunityActivity.class)).setup();
            activity = screen.get();
            Dispatcher app = calls(HttpUtil.class, "client"), storage = calls(CosXmlService.class, "CLIENT");
            // Holding the monitor keeps the backend's answer back until the screen has been
            // destroyed.
            synchronized (TestBackend.get().store()) { // the backend answers once the screen is gone
                tapCell(0);
                Pictures.pick(activity);
                // The upload first asks the app's HTTP client for its storage key; once that call
                // runs, the upload is under way.
                TestBackend.await(() -> app.runningCallsCount() > 0); // the upload's storage key
                shadowOf(activity).clickMenuItem(android.R.id.home);
                // Destroyed inside the block, so the upload's reply can only arrive after the
                // screen is gone.
                screen.pause().stop().destroy();
            }
            // Waits until both clients have drained, so any crash from the late reply happens
            // inside assertNoCrash.
            TestBackend.await(() -> app.runningCallsCount() + app.queuedCallsCount() + storage.runningCallsCount()
                    + storage.queuedCallsCount() == 0);
        });
    }

    /**
     * field.get(null) requires the client to be a static field; the returned Dispatcher counts its
     * in-flight calls.
     */
    private static Dispatcher calls(Class<?> owner, String client) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(client);
        field.setAccessible(true);
        return ((OkHttpClient) field.get(null)).dispatcher();
    }

    @Test
    public void communityIsChosenBySearch() {
        open(null);
        click(activity.findViewById(R.id.sel_layout));
        // The picker is started for a result; the same intent is needed later to hand the result
        // back.
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(SelectCommunityRepertoryActivity.class, select.intent).setup().get();

        ((EditText) picker.findViewById(R.id.anto_search_box)).setText("没有这个圈子");
        // A key with no match shows the empty page once its reply comes.
        TestBackend.await(() -> picker.findViewById(R.id.default_page_layout).getVisibility() == View.VISIBLE);

        EditText box = picker.findViewById(R.id.anto_search_box);
        synchronized (TestBackend.get().store()) { // the replies come once the field is cleared
            box.setText("没有这个");
            box.setText("");
        }
        TestBackend.awaitReplies();
        // Clearing the field returns to the home page even though the replies for the earlier text
        // arrive after it.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.home_page).getVisibility());

        InputMethodManager keyboard = (InputMethodManager) picker.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(box, 0); // as a tap in the field does
        synchronized (TestBackend.get().store()) { // the replies come once 周末 is typed
            // Only the final key's results must show, not the replies for the first key.
            box.setText("跑");
            box.setText("周末");
        }
        TestBackend.awaitReplies();
        RecyclerView results = picker.findViewById(R.id.search_result);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.search_result_layout).getVisibility());
        assertTrue(shadowOf(keyboard).isSoftInputVisible()); // found while typing: the keyboard stays up
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        // Rows exist only after the measure and layout above; selecting one finishes the picker
        // with its choice.
        click(results.getChildAt(0).findViewById(R.id.select));
        assertTrue(picker.isFinishing());

        // Passes the picker's result code and intent back to the screen, as the system would.
        shadowOf(activity).receiveResult(select.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("周末徒步", ((TextView) activity.findViewById(R.id.community_name)).getText().toString());
    }

    @Test
    public void recentCommunitiesArePagedByPullingUp() {
        // A fresh account, so its recent list holds only the twelve communities joined below.
        Store.Account account = TestBackend.get().store().addPendingAccount();
        account.pending = false;
        TestBackend.signIn(account.account);
        ContentStore store = TestBackend.get().store().content();
        // The account name in each community name keeps the names unique across runs on the shared
        // backend.
        for (int i = 1; i <= 12; i++) {
            store.join(store.addCommunity("最近" + account.account + "-" + i, "学习", "", "xiaoming").name, account.account);
        }
        open(null);
        click(activity.findViewById(R.id.sel_layout));
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SelectCommunityRepertoryActivity.class, select).setup().get();
        RecyclerView recent = picker.findViewById(R.id.rc_list);
        // The first page holds ten communities.
        TestBackend.await(() -> recent.getAdapter().getItemCount() == 10);

        View pull = picker.findViewById(R.id.pull_refresh);
        long t = SystemClock.uptimeMillis();
        // An upward drag from y 1000 to y 500 on the pull layout loads the next page.
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        // The second page adds the remaining two.
        TestBackend.await(() -> recent.getAdapter().getItemCount() == 12);
        recent.measure(0, 0);
        recent.layout(0, 0, 1080, 4000);
        // The twelfth row is the last community joined.
        TextView last = recent.getChildAt(11).findViewById(R.id.nickname);
        assertEquals("最近" + account.account + "-12", last.getText().toString());
    }

    @Test
    public void postIsCheckedThenPublishedToItsCommunity() {
        open(null);
        click(activity.findViewById(R.id.publish));
        // With neither text nor picture the post is refused first.
        assertEquals("内容为空或图片没有选择", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.content_edit)).setText("今天跑了五公里");
        click(activity.findViewById(R.id.publish));
        // Text is present but no community was chosen, so the community check fails next.
        assertEquals("需要选择一个圈子", ShadowToast.getTextOfLatestToast());

        // From a community page: the community is given.
        open("跑步打卡");
        ((EditText) activity.findViewById(R.id.content_edit)).setText("晨跑第一天");
        click(activity.findViewById(R.id.publish));
        TestBackend.await(() -> activity.isFinishing());
        // The screen finishes with RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the community refresh, with its page flag set.
        Intent refresh = broadcasts.get(broadcasts.size() - 1);
        assertEquals(CommonUtil.communityBroadcastCode, refresh.getAction());
        assertTrue(refresh.getBooleanExtra("page", false));

        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        DetailsData data = (DetailsData) details.getSerializableExtra("data");
        // The details screen is opened for the new article as a post, type 1.
        assertEquals(1, data.getType());
        ContentStore store = TestBackend.get().store().content();
        assertEquals("晨跑第一天", store.article(data.getId()).content);
        // The new article comes first both in the community's list and in the author's viewed
        // list.
        assertEquals(data.getId(), store.articlesIn("跑步打卡").get(0).id);
        assertEquals(data.getId(), store.viewedBy("xiaoming").get(0).id);
    }
}
