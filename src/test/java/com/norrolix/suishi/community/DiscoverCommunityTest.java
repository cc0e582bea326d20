/*
 * Tests DiscoverCommunityRepertoryActivity. Category tabs use custom title views whose colour
 * marks the selected tab, and each category has a page of communities in a view pager. A search
 * box shows live results and hides the keyboard on the search key. Joins made from a category list
 * are also checked. open() waits until the four category tabs and the first category's communities
 * are shown, so every test starts from a loaded page. Each test signs in a new account, so its
 * joins do not affect other tests.
 */
package com.norrolix.suishi.community;

import static com.norrolix.suishi.community.CommunityScreen.click;
import static com.norrolix.suishi.community.CommunityScreen.row;
import static com.norrolix.suishi.community.CommunityScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.DiscoverCommunityRepertoryActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DiscoverCommunityTest {
    /**
     * The store behind the backend; tests join communities in it directly to create refusals.
     */
    private final ContentStore content = TestBackend.get().store().content();

    /** Opens the browser and waits for the categories and the first category's communities. */
    private <T extends Activity> T open(Class<T> type) {
        T a = CommunityScreen.start(type, new Intent());
        // The tabs must show exactly these four categories, in this order.
        TestBackend.await(() -> texts(a.findViewById(R.id.tablayout), R.id.community_title)
                .equals(Arrays.asList("学习", "运动", "旅行", "美食")));
        // "英语角" belongs to the first category, so its presence means the first page has loaded.
        TestBackend.await(() -> texts(a.findViewById(R.id.view_page), R.id.nickname).contains("英语角"));
        return a;
    }

    private void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.anto_search_box)).setText(text);
        // Runs what the text change posts to the main looper, such as the live search.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesTabsAndSearch() {
        CommunityScreen.signInNew();
        DiscoverCommunityRepertoryActivity a = open(DiscoverCommunityRepertoryActivity.class);
        TabLayout tabs = a.findViewById(R.id.tablayout);
        TextView sport = tabs.getTabAt(1).getCustomView().findViewById(R.id.community_title);
        // The first tab starts in the selected colour and the second in the other colour; the two
        // ARGB values are compared exactly.
        assertEquals(0xFFF05846, ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.community_title)).getCurrentTextColor());
        assertEquals(0xFF666666, sport.getCurrentTextColor());

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the second tab moves the selected colour to it.
        assertEquals(0xFFF05846, sport.getCurrentTextColor());
        TestBackend.await(() -> texts(a.findViewById(R.id.view_page), R.id.nickname).containsAll(Arrays.asList("跑步打卡", "羽毛球")));

        click(a.findViewById(R.id.discover));
        // The search button reveals the search layout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());
        type(a, "羽");
        // Typing alone runs the search: exactly one community matches "羽".
        TestBackend.await(() -> texts(a.findViewById(R.id.rc_list), R.id.nickname).equals(Arrays.asList("羽毛球")));
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE));
        assertTrue(keyboard.isSoftInputVisible()); // still up while typing; the search key closes it
        ((EditText) a.findViewById(R.id.anto_search_box)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the reply to the submitted search arrive before the keyboard is checked.
        TestBackend.awaitReplies();
        assertFalse(keyboard.isSoftInputVisible());
        type(a, "没有这个圈");
        // With no match, the empty-state layout is shown.
        TestBackend.await(() -> a.findViewById(R.id.default_page_layout).getVisibility() == View.VISIBLE);

        shadowOf(a).clickMenuItem(android.R.id.home);
        // The home button finishes the screen with RESULT_OK.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void joinFromTheCategoryListAndARefusedJoin() {
        String me = CommunityScreen.signInNew();
        DiscoverCommunityRepertoryActivity a = open(DiscoverCommunityRepertoryActivity.class);
        Button join = row(a.findViewById(R.id.view_page), R.id.nickname, "考研交流").findViewById(R.id.join);
        assertEquals("加入", join.getText().toString());
        click(join);
        // The label is checked right after the tap, but membership is awaited, because the backend
        // answers asynchronously.
        assertEquals("已加入", join.getText().toString());
        TestBackend.await(() -> content.community("考研交流").members.contains(me));
        click(row(a.findViewById(R.id.view_page), R.id.nickname, "考研交流").findViewById(R.id.community));
        // Opening a community after joining it passes join = 1 to the detail screen.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("join", 0));

        content.join("英语角", me); // joined elsewhere meanwhile: this list still shows 加入
        click(row(a.findViewById(R.id.view_page), R.id.nickname, "英语角").findViewById(R.id.join));
        // The backend refuses the join because the account is already a member, and the screen
        // reports it with a toast.
        TestBackend.await(() -> "加入圈子失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPageShownAgainToastsARefusedJoinOnce() {
        String me = CommunityScreen.signInNew();
        DiscoverCommunityRepertoryActivity a = open(DiscoverCommunityRepertoryActivity.class);
        // The first page's view is dropped and made again, as the pager does when paging away and back.
        FragmentManager pages = a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        Fragment first = pages.getFragments().get(0);
        // commitNow runs each step at once, so the view is really destroyed and rebuilt before the
        // next line.
        pages.beginTransaction().detach(first).commitNow();
        pages.beginTransaction().attach(first).commitNow();
        TestBackend.await(() -> texts(a.findViewById(R.id.view_page), R.id.nickname).contains("英语角"));
        content.join("英语角", me);
        // Counting from here, one refused join must add exactly one toast, not one per time the
        // page's view was made.
        int before = ShadowToast.shownToastCount();
        click(row(a.findViewById(R.id.view_page), R.id.nickname, "英语角").findViewById(R.id.join));
        TestBackend.awaitReplies();
        assertEquals(before + 1, ShadowToast.shownToastCount());
    }
}
