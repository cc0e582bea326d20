/*
 * Tests the profile editing screen. Text fields are changed through their dialogs and gender
 * through a button. The save row must then write every field to the backend Store, post a sticky
 * UserInfoEvent and finish the activity. A second test picks an avatar through a faked Matisse
 * result, saves it, and fetches the stored avatar over HTTP to check that it is served as an
 * image.
 */
package com.norrolix.suishi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrolix.suishi.PersonProfilesActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.events.UserInfoEvent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Tapping a row opens an AlertDialog, taken as the latest one ShadowDialog saw. Its first
     * EditText is filled and the positive button is tapped, so each row is done before the next
     * one opens.
     */
    private static void edit(PersonProfilesActivity activity, int row, String text) {
        Lists.click(activity.findViewById(row));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = editText(dialog.getWindow().getDecorView());
        field.setText(text);
        Lists.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree holds
     * none.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void editsAndSavesTheProfile() {
        Store.Account a = MeTest.freshAccount(TestBackend.get().store());
        // Starting at gender 1 and expecting 2 after the btnWoman tap shows that the button change
        // reaches the Store.
        a.gender = 1;
        PersonProfilesActivity activity = Robolectric.buildActivity(PersonProfilesActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.nickname);
        // Edits start only once the loaded profile is on screen.
        TestBackend.await(() -> a.nick.equals(nickname.getText().toString()));

        edit(activity, R.id.nickname_layout, "阿杰");
        edit(activity, R.id.slogan_layout, "慢慢来");
        edit(activity, R.id.class_layout, "中山大学");
        edit(activity, R.id.industry_layout, "教育");
        Lists.click(activity.findViewById(R.id.btnWoman));
        // Only the slogan is checked before saving, to show that a confirmed dialog updates the
        // screen at once.
        assertEquals("慢慢来", ((TextView) activity.findViewById(R.id.slogan)).getText().toString());

        // After the success toast, each Store field, the sticky event's bio and the finishing
        // state are checked.
        Lists.click(activity.findViewById(R.id.save_layout));
        TestBackend.await(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("阿杰", a.nick);
        assertEquals("慢慢来", a.bio);
        assertEquals("中山大学", a.school);
        assertEquals("教育", a.trade);
        assertEquals(2, a.gender);
        assertEquals("慢慢来", EventBus.getDefault().getStickyEvent(UserInfoEvent.class).getUserInfo().getBio());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newAvatarIsUploadedAndSaved() throws Exception {
        Store.Account a = MeTest.freshAccount(TestBackend.get().store());
        PersonProfilesActivity activity = Robolectric.buildActivity(PersonProfilesActivity.class).setup().get();
        TestBackend.await(() -> a.nick.equals(((TextView) activity.findViewById(R.id.nickname)).getText().toString()));

        Lists.click(activity.findViewById(R.id.head_layout));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real 64×64 PNG is written to the cache dir, with nanoTime keeping the name new. It is
        // delivered as the picker's single selection through receiveResult.
        File png = new File(activity.getCacheDir(), "head" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        ArrayList<Uri> chosen = new ArrayList<>(Collections.singletonList(Uri.fromFile(png)));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, chosen));
        CircleImageView head = activity.findViewById(R.id.head);
        // The chosen image is loaded asynchronously. A non-null drawable shows that it reached the
        // avatar view.
        TestBackend.await(() -> head.getDrawable() != null);

        Lists.click(activity.findViewById(R.id.save_layout));
        // avatar stays null until upload and save finish. The URL must sit under the backend's
        // /cos/ path, and fetching it must return an image content type.
        TestBackend.await(() -> a.avatar != null);
        assertTrue(a.avatar.startsWith(TestBackend.get().address() + "/cos/"));
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(a.avatar).build()).execute()) {
            assertTrue(stored.body().contentType().toString().startsWith("image/"));
        }
    }
}
