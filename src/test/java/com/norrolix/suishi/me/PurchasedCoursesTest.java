/*
 * Tests that the purchased-course screen shows its failure toast both when the backend rejects the
 * token and when the request's call is cancelled.
 */
package com.norrolix.suishi.me;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.module.user_center.ui.PurchaseCourseActivity;
import com.norrolix.suishi.util.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class PurchasedCoursesTest {

    @Test
    public void backendErrorShowsToastAndNoRows() {
        // get() makes sure the backend is up. The unusable token saved next makes the list request
        // fail, so the adapter must end with zero rows.
        TestBackend.get();
        ToolUtil.SaveToken("expired");
        PurchaseCourseActivity activity = Robolectric.buildActivity(PurchaseCourseActivity.class).setup().get();
        TestBackend.await(() -> "获取已购课程列表失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.purchase_course_recycleview)).getAdapter().getItemCount());
    }

    @Test
    public void lostConnectionShowsToast() {
        TestBackend.signIn("xiaoming");
        Dispatcher calls = TestBackend.appCalls();
        // Inside the block, the test waits until the screen's request is running and then cancels
        // every call on the app's dispatcher. The toast is awaited only after the block ends.
        synchronized (TestBackend.get().store()) { // the request's connection is lost
            Robolectric.buildActivity(PurchaseCourseActivity.class).setup();
            TestBackend.await(() -> calls.runningCallsCount() > 0);
            calls.cancelAll();
        }
        TestBackend.await(() -> "获取已购课程列表失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
