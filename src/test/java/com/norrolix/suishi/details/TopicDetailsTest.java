/*
 * Robolectric tests of the topic details screen. screen() signs the viewer in with the test
 * backend, sets the application's UserInfoBean to match, and builds DetailsActivity from an intent
 * carrying a DetailsData with the id and type; open() then runs it through setup. The test loads
 * topic 1001, checks its fields, and taps the inline picture in the body to check that the preview
 * activity starts and stays open. enableClicks and text are also used by other tests in this
 * package.
 */
package com.norrolix.suishi.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.control.MyImageSpan;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.ui.previewImages.ImageLookActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailsTest {

    /**
     * ButterKnife drops clicks until the main looper runs its re-enable task; a test that ended
     * before that (its queue is cleared) would leave them dropped for the next tests.
     */
    static void enableClicks() {
        try {
            // The static field is set through reflection with a null receiver; if it can't be
            // found or set, the test fails with an AssertionError instead of running with clicks
            // dropped.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static DetailsActivity open(String viewer, String id, int type) {
        return screen(viewer, id, type).setup().get();
    }

    /** The details screen as the app opens it, not yet started. */
    static ActivityController<DetailsActivity> screen(String viewer, String id, int type) {
        enableClicks();
        TestBackend.get();
        TestBackend.signIn(viewer);
        UserInfoBean me = new UserInfoBean();
        me.setAccount(viewer);
        me.setNickname(TestBackend.get().store().account(viewer).nick);
        // The application-wide user bean is set to the signed-in account and its Store nickname,
        // so the screen's notion of the viewer matches the backend sign-in.
        MyApplication.setUserInfoBean(me);
        DetailsData data = new DetailsData();
        data.setId(id);
        data.setType(type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("data", data);
        // The controller is returned unbuilt so a caller can drive the lifecycle itself; open()
        // calls setup() on it.
        return Robolectric.buildActivity(DetailsActivity.class, intent);
    }

    static String text(DetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readTopicAndPreviewItsPicture() {
        DetailsActivity a = open("xiaohong", "1001", 0);
        // The body text loads asynchronously, so the test waits for its known sentence before
        // reading the other fields.
        TestBackend.await(() -> text(a, R.id.summary_context).contains("先把课本过一遍"));
        assertEquals("考研数学怎么复习", text(a, R.id.title));
        assertEquals("小明", text(a, R.id.nickname));
        assertEquals("每天进步一点点", text(a, R.id.bio));
        assertEquals("1", text(a, R.id.like));

        TextView body = a.findViewById(R.id.summary_context);
        Spanned spanned = (Spanned) body.getText();
        // The body is a Spanned holding MyImageSpan pictures, and the first picture is the one
        // tapped.
        MyImageSpan image = spanned.getSpans(0, spanned.length(), MyImageSpan.class)[0];
        int offset = spanned.getSpanStart(image);
        // The touch point is one pixel right of the span's start and one pixel below its line's
        // top, so it lands inside the picture rather than on its edge.
        float x = body.getLayout().getPrimaryHorizontal(offset) + 1;
        float y = body.getLayout().getLineTop(body.getLayout().getLineForOffset(offset)) + 1;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed 10 ms later by an UP at the same point forms a tap on the picture.
        body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The click handling may be posted, so the looper is drained before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(image.getUrl().endsWith("/img/t-math.png"));
        // The preview activity is built from the started intent itself and must not finish on
        // opening.
        ImageLookActivity look = Robolectric.buildActivity(ImageLookActivity.class, preview).setup().get();
        assertFalse(look.isFinishing());
    }
}
