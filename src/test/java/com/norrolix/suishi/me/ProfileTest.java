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

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static void edit(PersonProfilesActivity activity, int row, String text) {
        Lists.click(activity.findViewById(row));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = editText(dialog.getWindow().getDecorView());
        field.setText(text);
        Lists.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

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
        a.gender = 1;
        PersonProfilesActivity activity = Robolectric.buildActivity(PersonProfilesActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.nickname);
        TestBackend.await(() -> a.nick.equals(nickname.getText().toString()));

        edit(activity, R.id.nickname_layout, "阿杰");
        edit(activity, R.id.slogan_layout, "慢慢来");
        edit(activity, R.id.class_layout, "中山大学");
        edit(activity, R.id.industry_layout, "教育");
        Lists.click(activity.findViewById(R.id.btnWoman));
        assertEquals("慢慢来", ((TextView) activity.findViewById(R.id.slogan)).getText().toString());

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
}
