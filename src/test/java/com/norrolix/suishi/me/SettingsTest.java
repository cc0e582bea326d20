/*
 * Tests the settings screen's feedback form. An empty submit must toast an error and add nothing
 * to MeApi.FEEDBACKS. A filled one must toast thanks and append a feedback carrying the signed-in
 * account, the content and the contact.
 */
package com.norrolix.suishi.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.norrolix.suishi.MeSettingActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.MeApi;
import com.norrolix.suishi.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void sendsFeedbackButNotAnEmptyOne() {
        Store.Account a = MeTest.freshAccount(TestBackend.get().store());
        MeSettingActivity activity = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        // FEEDBACKS is static and can already hold entries, so its size is recorded first and the
        // newest entry is read by index.
        int before = MeApi.FEEDBACKS.size();

        Lists.click(activity.findViewById(R.id.feedback_submit));
        // The empty case is asserted right after the tap with no await, so its toast is expected
        // to appear without waiting on a request.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, MeApi.FEEDBACKS.size());

        ((EditText) activity.findViewById(R.id.feedback_content)).setText("希望能加夜间模式");
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("a@example.com");
        Lists.click(activity.findViewById(R.id.feedback_submit));
        TestBackend.await(() -> "感谢您的反馈".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The appended entry is read only after the thanks toast, so it is the one this submit
        // added.
        MeApi.Feedback f = MeApi.FEEDBACKS.get(MeApi.FEEDBACKS.size() - 1);
        assertEquals(a.account, f.account);
        assertEquals("希望能加夜间模式", f.content);
        assertEquals("a@example.com", f.connact);
    }
}
