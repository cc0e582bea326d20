/*
 * Robolectric test of another user's home page as seen by a signed-in viewer. It seeds a follow in
 * the test backend's Store and opens HomePageActivity for that account. Once the profile loads, it
 * checks the shown fields, toggles the follow twice against the Store, and checks the intents that
 * the fans and letter buttons start.
 */
package com.norrolix.suishi.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norrolix.suishi.ChatActivity;
import com.norrolix.suishi.FansActivity;
import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.ui.me.FootprintFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomePageTest {

    private static String text(HomePageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, so a new label or
     * started intent is in place before the test reads it.
     */
    private static void click(HomePageActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void otherUsersPageFollowAndLinks() {
        // The ButterKnife flag is reset first; otherwise clicks left dropped by an earlier test
        // would make the follow clicks below do nothing.
        TopicDetailsTest.enableClicks();
        Store store = TestBackend.get().store();
        TestBackend.signIn("xiaohong");
        // The viewer already follows xiaoming, so the page must open showing the followed label,
        // and the first click unfollows.
        store.account("xiaohong").follows.add("xiaoming");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("account", "xiaoming");
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        TestBackend.await(() -> text(a, R.id.nickname).equals("小明"));
        TestBackend.awaitReplies(); // the shared repository may first show an earlier test's view of xiaoming
        assertEquals("每天进步一点点", text(a, R.id.slogan));
        // The expected fan count is read from the Store rather than fixed, so the check holds
        // whatever followers the Store has.
        assertEquals("粉丝" + store.fansOf("xiaoming"), text(a, R.id.fans));
        assertEquals("已关注", text(a, R.id.follower));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.foot_container) instanceof FootprintFragment);

        // Each toggle finishes asynchronously, so the new label is awaited before the Store's
        // follow set is checked.
        click(a, R.id.follower);
        TestBackend.await(() -> text(a, R.id.follower).equals("+ 关注"));
        assertTrue(!store.account("xiaohong").follows.contains("xiaoming"));
        click(a, R.id.follower);
        TestBackend.await(() -> text(a, R.id.follower).equals("已关注"));
        assertTrue(store.account("xiaohong").follows.contains("xiaoming"));

        click(a, R.id.fans);
        // The fans screen is given the viewed account under otherAccount, and the chat screen gets
        // it as sender, along with the nickname shown on the page.
        Intent fans = shadowOf(a).getNextStartedActivity();
        assertEquals(FansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("xiaoming", fans.getStringExtra("otherAccount"));
        click(a, R.id.letter);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("xiaoming", chat.getStringExtra("sender"));
        assertEquals("小明", chat.getStringExtra("nickName"));
    }
}
