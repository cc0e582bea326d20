/*
 * Drives the publishing screen end to end under Robolectric. setUp signs in, taps the publish tab
 * of the main screen and builds PublicationActivity from the intent that tap starts. Each test
 * picks an editor (post, topic or activity), fills it, moves to the category step with the next
 * menu item, adds categories found through the search field and publishes. published() then reads
 * the details intent and looks the article up in the backend's content store. The helpers idle the
 * main looper after each click or menu item; background replies are awaited, and some tests hold
 * the backend store's monitor so its answers come only after the screen has moved on.
 */
package com.norrolix.suishi.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.PublicationActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.ui.publish.AddPictureAdapter;
import com.norrolix.suishi.util.HttpUtil;
import com.tencent.cos.xml.CosXmlService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class PublicationFlowTest {
    /**
     * The backend's content store, read and written directly. Tests add communities to it and
     * published() looks articles up in it.
     */
    private final ContentStore store = TestBackend.get().store().content();
    private Activity activity;

    @Before
    public void setUp() {
        // Sign in before any screen is built so both screens act for this account; published()
        // checks that the article's author is this account.
        TestBackend.signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the queue of started activities so the next read returns the intent from the
        // publish tab, not anything MainActivity started during setup.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.navigation_publish).performClick();
        // The tab's click may post its work, so the looper is idled before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent publication = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicationActivity.class.getName(), publication.getComponent().getClassName());
        // Built from the recorded intent so any extras the tab put on it reach the publication
        // screen.
        activity = Robolectric.buildActivity(PublicationActivity.class, publication).setup().get();
    }

    /**
     * Generic lookup so call sites can assign the result to the view type they need without a
     * cast.
     */
    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the last cell (the "+"), hands a picked picture to the activity, and waits on the
     * adapter's own live list until the upload adds one entry. Example: with two pictures the grid
     * has three cells, cell 2 is tapped, the wait ends at size 3, and pictures.get(2), the new
     * picture's URL, is returned.
     */
    private String addPicture(GridView grid) throws Exception {
        List<String> pictures = ((AddPictureAdapter) grid.getAdapter()).getListPictures();
        int count = pictures.size();
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0); // the "+", last cell
        shadowOf(Looper.getMainLooper()).idle();
        Pictures.pick(activity);
        TestBackend.await(() -> pictures.size() == count + 1);
        return pictures.get(count);
    }

    /** The calls of an HTTP client of the app (a static field of owner). */
    private static Dispatcher calls(Class<?> owner, String client) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(client);
        field.setAccessible(true);
        return ((OkHttpClient) field.get(null)).dispatcher();
    }

    /**
     * True only when nothing is running and nothing is queued; the tests poll it to know all HTTP
     * traffic has drained.
     */
    private static boolean idle(Dispatcher calls) {
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    /**
     * Typing the key starts the search. The method waits until the adapter holds the expected
     * number of rows, then measures and lays out the list at 1080 by 4000 so those rows exist as
     * children for getChildAt. The height must fit every row the tests use, up to five.
     */
    private RecyclerView searchCategories(String key, int expected) {
        ((EditText) find(R.id.search_category)).setText(key);
        RecyclerView list = find(R.id.category_recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() == expected);
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Depends on searchCategories having laid the list out first; otherwise getChildAt returns no
     * row.
     */
    private void addCategory(RecyclerView list, int row) {
        click(list.getChildAt(row).findViewById(R.id.add_category));
    }

    /**
     * Reads a category slot's label; an empty string means the slot is free.
     */
    private String slot(int id) {
        return ((Button) find(id)).getText().toString();
    }

    /**
     * Waits until the publication screen finishes, then reads the next activity started on the
     * application, which must be the details screen. Type numbers as the tests use them: 0 is a
     * topic, 1 a post, 2 an activity. The article is fetched by the id the intent carries, and its
     * author is checked.
     */
    private ContentStore.Article published(int type) {
        TestBackend.await(() -> activity.isFinishing());
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        DetailsData data = (DetailsData) details.getSerializableExtra("data");
        assertEquals(type, data.getType());
        ContentStore.Article a = store.article(data.getId());
        assertEquals("xiaohong", a.account);
        return a;
    }

    @Test
    public void postNeedsTextAndPicturesAndKeepsOnlyThoseNotClosed() throws Exception {
        // The post editor must be chosen before its grid and content field can be found.
        click(find(R.id.post));
        GridView grid = find(R.id.picture_gridview);
        // Next with empty content is refused with a toast, before any picture check.
        menu(R.id.next_item);
        assertEquals("编辑内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) find(R.id.content_edit)).setText("周末去爬山");
        menu(R.id.next_item);
        // Text alone is not enough: a post needs at least one picture.
        assertEquals("需要传图片", ShadowToast.getTextOfLatestToast());

        // This first picture is closed later, and its stored copy must then be deleted.
        String closed = addPicture(grid);
        String kept = addPicture(grid);
        // Post pictures go to a different bucket and path than topic or community pictures.
        assertTrue(kept.startsWith(Pictures.storagePrefix("suishi-YOUR_COS_APP_ID", "publish/post/")));
        // getView builds a fresh view for position 0, the first picture; clicking its close button
        // removes that picture from the adapter's list.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.close));
        menu(R.id.next_item);

        // The key matches exactly one community, which fills the first slot.
        addCategory(searchCategories("周末", 1), 0);
        assertEquals("周末徒步", slot(R.id.c1_button));
        menu(R.id.publish_item);
        ContentStore.Article post = published(1);
        assertEquals("周末去爬山", post.content);
        // Only the picture that was not closed is published.
        assertEquals(Collections.singletonList(kept), post.imgs);
        assertEquals(Collections.singletonList("周末徒步"), post.category);
        // Waits until storage no longer holds the closed picture.
        Pictures.awaitDeleted(closed);
    }

    @Test
    public void categoriesAreAddedFromSeveralSearches() throws Exception {
        // The nanoTime suffix keeps community names unique across tests that share the backend.
        String tag = "多选圈" + System.nanoTime();
        for (int i = 1; i <= 2; i++) store.addCommunity(tag + i, "学习", "发布用", "xiaoming");
        click(find(R.id.post));
        ((EditText) find(R.id.content_edit)).setText("发到三个圈子");
        addPicture(find(R.id.picture_gridview));
        menu(R.id.next_item);

        // Search results replace one another in the same list, but the categories chosen from each
        // search accumulate.
        addCategory(searchCategories("考研交流", 1), 0);
        RecyclerView list = searchCategories(tag, 2); // its rows reuse the holder of 考研交流
        addCategory(list, 0);
        addCategory(list, 1);
        // Three categories have been added, so the third slot holds the last one added.
        assertEquals(tag + 2, slot(R.id.c3_button));
        // A community that is already added shows its add button as added and disabled when it
        // turns up in a new search.
        Button added = searchCategories(tag + 1, 1).getChildAt(0).findViewById(R.id.add_category);
        assertEquals("已添加", added.getText().toString());
        assertTrue(!added.isEnabled());
        menu(R.id.publish_item);
        // Categories are published in the order they were added.
        assertEquals(Arrays.asList("考研交流", tag + 1, tag + 2), published(1).category);
    }

    @Test
    public void topicNeedsTitleAndTakesAtMostFourCategories() throws Exception {
        String tag = "话题圈" + System.nanoTime();
        // Five communities, one more than the category slots can hold.
        for (int i = 1; i <= 5; i++) store.addCommunity(tag + i, "学习", "发布用", "xiaoming");
        click(find(R.id.topic));
        // The photo button puts a picked picture into the topic's rich editor as an image block
        // between text blocks.
        click(find(R.id.photo));
        Pictures.pick(activity);
        ViewGroup blocks = (ViewGroup) ((ViewGroup) find(R.id.edit_content)).getChildAt(0);
        TestBackend.await(() -> blocks.getChildCount() == 3); // text, picture, text
        menu(R.id.next_item);

        RecyclerView list = searchCategories(tag, 5);
        // There are four slots, so the fifth add is refused with the toast checked next.
        for (int row = 0; row < 5; row++) addCategory(list, row);
        assertEquals("分类已经达到最大数", ShadowToast.getTextOfLatestToast());
        // Removing the second category shifts the later ones left. Slots tag1, tag2, tag3, tag4
        // become tag1, tag3, tag4 and an empty fourth slot.
        click(find(R.id.c2_button));
        assertEquals(tag + 3, slot(R.id.c2_button));
        assertEquals("", slot(R.id.c4_button));
        menu(R.id.publish_item);
        // The title is checked only at publish, not at next.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        menu(android.R.id.home); // back to the topic
        ((EditText) find(R.id.title_edit)).setText("第一次发话题");
        ((EditText) blocks.getChildAt(0)).setText("大家好");
        menu(R.id.next_item);
        // Only tag+1 is published below, so the three categories chosen before going back up are
        // not kept.
        addCategory(searchCategories(tag + 1, 1), 0);
        menu(R.id.publish_item);
        ContentStore.Article topic = published(0);
        assertEquals("第一次发话题", topic.title);
        String img = topic.imgs.get(0);
        // Topic pictures use a different bucket and the publish/topic/ path.
        assertTrue(img.startsWith(Pictures.storagePrefix("YOUR_COS_BUCKET", "publish/topic/")));
        // The topic body is HTML: each text block becomes a paragraph and each picture an img tag
        // with its uploaded URL. The message argument prints the content if the check fails.
        assertTrue(topic.content, topic.content.contains("<p>大家好</p><img src=\"" + img + "\"/>"));
        assertEquals(Collections.singletonList(tag + 1), topic.category);
    }

    @Test
    public void upDeletesPicturesAndAnActivityIsPublished() throws Exception {
        click(find(R.id.post));
        String url = addPicture(find(R.id.picture_gridview));
        // Going up from a post editor that holds an uploaded picture removes that picture from
        // storage.
        menu(android.R.id.home);
        Pictures.awaitDeleted(url);

        click(find(R.id.activity));
        ((EditText) find(R.id.title_edit)).setText("周六徒步");
        ((EditText) find(R.id.content_edit)).setText("白云山一日");
        ((EditText) find(R.id.purpose_edit)).setText("锻炼");
        ((EditText) find(R.id.min_people_edit)).setText("3");
        ((EditText) find(R.id.max_people_edit)).setText("10");
        ((EditText) find(R.id.start_time_edit)).setText("2026-12-26 08:00");
        ((EditText) find(R.id.end_time_edit)).setText("2026-12-26 17:00");
        // The activity editor moves to the category step with the same next item as the post
        // editor.
        menu(R.id.next_item);
        addCategory(searchCategories("周末", 1), 0);
        menu(R.id.publish_item);
        ContentStore.Article a = published(2);
        assertEquals("周六徒步", a.title);
        assertEquals("锻炼", a.purpose);
        // The people counts typed as text are stored as integers.
        assertEquals(3, a.minCnt);
        assertEquals(10, a.maxCnt);
        assertEquals("2026-12-26 17:00", a.endTime);
        // The new article is listed under the community it was published to.
        assertNotNull(store.articlesIn("周末徒步").get(0));
    }

    @Test
    public void postTakesNinePictures() throws Exception {
        click(find(R.id.post));
        GridView grid = find(R.id.picture_gridview);
        // Eight pictures plus the "+" cell make nine cells.
        for (int i = 0; i < 8; i++) addPicture(grid);
        assertEquals(9, grid.getAdapter().getCount()); // eight pictures and the "+"
        // The ninth picture takes the "+" cell's place, so the count stays at nine and no further
        // picture can be added.
        addPicture(grid);
        assertEquals(9, grid.getAdapter().getCount());
    }

    @Test
    public void topicWhosePictureIsDeletedNeedsAnother() throws Exception {
        click(find(R.id.topic));
        click(find(R.id.photo));
        Pictures.pick(activity);
        ViewGroup blocks = (ViewGroup) ((ViewGroup) find(R.id.edit_content)).getChildAt(0);
        TestBackend.await(() -> blocks.getChildCount() == 3);
        // Child 1 is the picture block; closing it leaves the topic with no picture, so next is
        // refused.
        click(blocks.getChildAt(1).findViewById(R.id.rt_image_close));
        menu(R.id.next_item);
        assertEquals("需要传图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchResultsChangeOnTheUiThreadAndOnlyForTheKeyTyped() throws Exception {
        click(find(R.id.post));
        ((EditText) find(R.id.content_edit)).setText("找圈子");
        addPicture(find(R.id.picture_gridview));
        menu(R.id.next_item);
        EditText search = find(R.id.search_category);
        RecyclerView list = find(R.id.category_recyclerview);
        // The app's own HTTP client, read by reflection, whose calls carry the category searches.
        Dispatcher app = calls(HttpUtil.class, "client");
        search.setText("周末");
        while (!idle(app)) Thread.sleep(20); // the reply is in, the UI thread has not run yet
        // The reply has arrived but its result is posted to the main looper, so the list stays
        // empty until the looper runs.
        assertEquals(0, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        synchronized (TestBackend.get().store()) { // the reply comes once the field is cleared
            search.setText("周末徒");
            // Clearing the field must leave the list empty even though the replies for the earlier
            // key arrive afterwards.
            search.setText("");
        }
        // Waits for the replies that were held back while the monitor was held, so the check below
        // sees their effect.
        TestBackend.awaitReplies();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Leaving an editor or the categories before the upload or reply comes: no crash, a sent post still opens. */
    @Test
    public void leavingBeforeAnUploadOrAReplyComes() throws Exception {
        // The backend store whose monitor, while held, keeps the backend from answering.
        Object backend = TestBackend.get().store();
        // The second dispatcher belongs to the storage client's static HTTP client, which carries
        // the picture uploads.
        Dispatcher app = calls(HttpUtil.class, "client"), storage = calls(CosXmlService.class, "CLIENT");
        TestBackend.assertNoCrash(() -> {
            // Each editor in turn is left while its picture upload is still pending.
            for (int editor : new int[] {R.id.post, R.id.activity, R.id.topic}) {
                click(find(editor));
                synchronized (backend) { // the backend answers once the editor is gone
                    // The topic takes pictures through its photo button; the other editors through
                    // grid cell 0, the "+" of an empty grid.
                    if (editor == R.id.topic) find(R.id.photo).performClick();
                    else ((GridView) find(R.id.picture_gridview)).performItemClick(null, 0, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    Pictures.pick(activity);
                    TestBackend.await(() -> app.runningCallsCount() > 0); // the upload's storage key
                    // Going up while holding the monitor means the upload's reply reaches an
                    // editor that is already gone.
                    menu(android.R.id.home);
                }
                // Both clients must drain before the next editor starts, so late replies from one
                // round cannot disturb the next.
                TestBackend.await(() -> idle(app) && idle(storage));
            }

            click(find(R.id.post));
            ((EditText) find(R.id.content_edit)).setText("发了就走");
            addPicture(find(R.id.picture_gridview));
            menu(R.id.next_item);
            // A search is typed, then the category step is left before its reply comes.
            synchronized (backend) {
                ((EditText) find(R.id.search_category)).setText("周末");
                menu(android.R.id.home);
            }
            TestBackend.awaitReplies();
            // Returning to the category step after the late reply; a fresh search must still work.
            menu(R.id.next_item);
            addCategory(searchCategories("周末", 1), 0);
            synchronized (backend) {
                // Publish and then leave at once; the held-back reply still has to open the
                // details of the sent post.
                menu(R.id.publish_item);
                menu(android.R.id.home);
            }
            assertEquals("发了就走", published(1).content);
        });
    }
}
