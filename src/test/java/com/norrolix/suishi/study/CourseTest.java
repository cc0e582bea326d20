/*
 * Robolectric tests of the study screens, run against TestBackend: the course library, a course's
 * lesson page, the courseware viewer, and the WeChat and Alipay payment path. setUp clears sticky
 * EventBus events and gives a fresh user. Each test then builds the activity it needs from an
 * Intent and waits with TestBackend.await until replies reach the views before asserting. course,
 * lesson and progressOf open a course page, fetch a laid-out lesson row and read its progress
 * text. weChatPayResult builds the reply that WXPayEntryActivity receives, and weChatOrder reads
 * the order id held by WxPay.
 */
package com.norrolix.suishi.study;

import static com.norrolix.suishi.study.StudyScreens.attend;
import static com.norrolix.suishi.study.StudyScreens.click;
import static com.norrolix.suishi.study.StudyScreens.errorPage;
import static com.norrolix.suishi.study.StudyScreens.freshUser;
import static com.norrolix.suishi.study.StudyScreens.list;
import static com.norrolix.suishi.study.StudyScreens.openStudyTab;
import static com.norrolix.suishi.study.StudyScreens.page;
import static com.norrolix.suishi.study.StudyScreens.pull;
import static com.norrolix.suishi.study.StudyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norrolix.suishi.CourseLearningActivity;
import com.norrolix.suishi.CourseRepositoryActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.WebCoursewareShowActivity;
import com.norrolix.suishi.backend.StudyApi;
import com.norrolix.suishi.model.CoursewareBean;
import com.norrolix.suishi.ui.courselearning.CourseLearnAdapter;
import com.norrolix.suishi.ui.study.SelfStudyFragment;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.wxapi.WXPayEntryActivity;
import com.norrolix.suishi.wxapi.WxPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * EventBus.getDefault() is one instance for the whole run, so a sticky event posted by an
     * earlier test would otherwise be delivered to this test's subscribers.
     */
    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        freshUser();
    }

    /**
     * Opens a lesson page the way the library does, with the name, study status and pay status
     * extras that the library test reads from its launch Intent. It returns only once the nickname
     * view shows the name, that is, once the course info has been shown.
     */
    private static Activity course(String name, int studyStatus, boolean payStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseLearningActivity.class)
                .putExtra("name", name).putExtra("study_status", studyStatus).putExtra("pay_status", payStatus);
        Activity page = Robolectric.buildActivity(CourseLearningActivity.class, intent).setup().get();
        TestBackend.await(() -> text(page.findViewById(android.R.id.content), R.id.nickname).equals(name));
        return page;
    }

    /**
     * Waits until the list holds more than position rows, so position 0 needs at least one row.
     * findViewHolderForAdapterPosition returns only rows already laid out, so the list helper is
     * run again after the wait, once the rows exist.
     */
    private static RecyclerView.ViewHolder lesson(Activity page, int position) {
        RecyclerView lessons = list(page.findViewById(android.R.id.content), R.id.course_learn_list);
        TestBackend.await(() -> lessons.getAdapter().getItemCount() > position);
        list(page.findViewById(android.R.id.content), R.id.course_learn_list);
        return lessons.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads a lesson row's studyProgress text, such as "0%" or "100%".
     */
    private static String progressOf(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.studyProgress)).getText().toString();
    }

    @Test
    public void libraryListsCoursesNotTakenAndOpensOneUnpaid() throws Exception {
        // The user first takes one course; the library lists only courses not yet taken.
        attend("产品经理入门");
        click(page(openStudyTab(), SelfStudyFragment.class).findViewById(R.id.add_course));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseRepositoryActivity.class.getName(), opened.getComponent().getClassName());

        Activity library = Robolectric.buildActivity(CourseRepositoryActivity.class, opened).setup().get();
        View root = library.findViewById(android.R.id.content);
        RecyclerView courses = list(root, R.id.course_list);
        // The first page holds four courses. A pull of -1000 loads more, and it is repeated inside
        // the await until a later page brings the count to at least six.
        TestBackend.await(() -> courses.getAdapter().getItemCount() == 4);
        TestBackend.await(() -> {
            pull(root.findViewById(R.id.pull_refresh), -1000);
            return courses.getAdapter().getItemCount() >= 6;
        });

        list(root, R.id.course_list);
        RecyclerView.ViewHolder first = courses.findViewHolderForAdapterPosition(0);
        assertEquals("新媒体运营", text(first.itemView, R.id.nickname));
        assertTrue(text(first.itemView, R.id.notice).endsWith("人已经学习"));
        // A library row opens the lesson page unstarted: study_status 0 and pay_status false. The
        // defaults -1 and true make a missing extra fail these checks.
        click(first.itemView);
        Intent course = shadowOf(library).getNextStartedActivity();
        assertEquals(CourseLearningActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("新媒体运营", course.getStringExtra("name"));
        assertEquals(0, course.getIntExtra("study_status", -1));
        assertFalse(course.getBooleanExtra("pay_status", true));
    }

    @Test
    public void libraryAsksAgainForAFailedPageAndAnErrorPageEndsTheRefresh() throws Exception {
        Activity library = Robolectric.buildActivity(CourseRepositoryActivity.class).setup().get();
        View root = library.findViewById(android.R.id.content);
        RecyclerView courses = list(root, R.id.course_list);
        TestBackend.await(() -> courses.getAdapter().getItemCount() == 4);
        TestBackend.awaitReplies(); // opening asks for page 0 twice: both land before the counter moves
        assertEquals(4, courses.getAdapter().getItemCount());
        // The OkHttp Dispatcher of the app's calls; its running calls are cancelled while the
        // store lock is held.
        Dispatcher calls = TestBackend.appCalls();
        synchronized (TestBackend.get().store()) { // the load-more's connection is lost
            pull(root.findViewById(R.id.pull_refresh), -1000);
            // The await makes sure the load-more call has started before cancelAll, so the cancel
            // reaches that call and not an idle dispatcher.
            TestBackend.await(() -> calls.runningCallsCount() > 0);
            calls.cancelAll();
        }
        TestBackend.awaitReplies();
        // After the lost page, further pulls must ask for that page again. The count has to reach
        // exactly seven, so the page is neither skipped nor added twice.
        TestBackend.await(() -> {
            pull(root.findViewById(R.id.pull_refresh), -1000);
            return courses.getAdapter().getItemCount() == 7;
        });

        // errorPage is given a refresh to run and the notlearn path. The refresh after it must
        // still work and bring the list back to the four courses of the first page.
        errorPage(() -> {
            pull(root.findViewById(R.id.pull_refresh), 1000);
            TestBackend.awaitReplies();
        }, "/api/study/v1.1/course/notlearn");
        pull(root.findViewById(R.id.pull_refresh), 1000);
        TestBackend.await(() -> courses.getAdapter().getItemCount() == 4);
    }

    @Test
    public void freeCourseIsLockedUntilAddedThenOpensItsLessons() {
        // A free course with study_status 0: the pay area reads 添加课程 and the exam button stays
        // hidden until the course is added.
        Activity page = course("职场沟通", 0, false);
        View root = page.findViewById(android.R.id.content);
        assertEquals("高效表达与向上管理。", text(root, R.id.comment));
        assertEquals("积分 10", text(root, R.id.score));
        assertEquals("添加课程", text(root, R.id.dicount_price));
        assertEquals(View.GONE, root.findViewById(R.id.readly_examine).getVisibility());

        // Before the course is added, a lesson tap only shows the pay_then_study toast.
        click(lesson(page, 0).itemView.findViewById(R.id.root));
        assertEquals(page.getString(R.string.pay_then_study), ShadowToast.getTextOfLatestToast());

        // On a free course, tapping pay_area adds the course with no pay dialog. The page then
        // shows the exam button, hides the pay area, and sends the study broadcast with major set
        // to true.
        click(root.findViewById(R.id.pay_area));
        TestBackend.await(() -> root.findViewById(R.id.readly_examine).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.pay_area).getVisibility());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> CommonUtil.studyBroadcastCode.equals(i.getAction()) && i.getBooleanExtra("major", false)));

        // The tap is retried inside the await until peekNextStartedActivity sees an Intent. peek
        // leaves that Intent queued for getNextStartedActivity below.
        pull(root.findViewById(R.id.pull_refresh), 1000);
        TestBackend.await(() -> {
            click(lesson(page, 0).itemView.findViewById(R.id.root));
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(WebCoursewareShowActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("结构化表达", viewer.getStringExtra("lesson"));
        assertTrue(viewer.getStringExtra("url").endsWith("/study/courseware/401.html"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void lessonRowReboundToALessonWithoutUrlReportsNone() {
        // The adapter is built with no activity. The first lesson has a url list; the second has
        // none, so its url stays null after Gson.
        CourseLearnAdapter lessons = new CourseLearnAdapter();
        lessons.setCourseItemBeanList(Arrays.asList(new Gson().fromJson("{lesson:'一',url:['u1']}", CoursewareBean.class),
                new Gson().fromJson("{lesson:'二'}", CoursewareBean.class)));
        List<String> taps = new ArrayList<>();
        lessons.setCourseStudyClickInterface((name, url, progress) -> taps.add(name + " " + url));
        // The raw Adapter type allows createViewHolder and bindViewHolder to be called directly;
        // the resulting warnings are suppressed on the method.
        RecyclerView.Adapter adapter = lessons;
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1); // the same row, recycled
        // The row was bound to 一 and then to 二, so one tap must report only 二 with a null url: the
        // listener has to use the lesson bound last.
        click(row.itemView.findViewById(R.id.root));
        assertEquals(Arrays.asList("二 null"), taps);
    }

    @Test
    public void payAreaAndExamTappedBeforeTheCourseInfoDoNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseLearningActivity.class)
                .putExtra("name", "新媒体运营").putExtra("study_status", 1).putExtra("pay_status", false);
        Activity page;
        synchronized (TestBackend.get().store()) { // the course info has not come yet
            page = Robolectric.buildActivity(CourseLearningActivity.class, intent).setup().get();
            click(page.findViewById(R.id.pay_area));
            click(page.findViewById(R.id.readly_examine));
        }
        // Once the info arrives, the taps made before it must have left no dialog and started no
        // activity.
        TestBackend.await(() -> text(page.findViewById(android.R.id.content), R.id.nickname).equals("新媒体运营"));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void coursewareViewerShowsThePageAndReportsProgress() throws Exception {
        // The course is taken and opened with study_status 1 and pay_status true, so its lessons
        // open at once.
        attend("新媒体运营");
        Activity page = course("新媒体运营", 1, true);
        assertEquals("0%", progressOf(lesson(page, 1)));
        click(lesson(page, 1).itemView.findViewById(R.id.root));

        ActivityController<WebCoursewareShowActivity> viewer = Robolectric.buildActivity(
                WebCoursewareShowActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        WebView web = viewer.get().findViewById(R.id.courseware);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/study/courseware/202.html"));
        // Robolectric's WebView does not run page loads, so onPageFinished is called by hand on
        // the view's client with the URL it last loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("用户增长", text(viewer.get().findViewById(android.R.id.content), R.id.toolbar_title));

        // Closing the viewer through pause, stop and destroy reports the progress. Lesson 1 then
        // shows 100%, while lesson 0 stays at 0%.
        viewer.pause().stop().destroy();
        TestBackend.await(() -> progressOf(lesson(page, 1)).equals("100%"));
        assertEquals("0%", progressOf(lesson(page, 0)));
    }

    /** What WeChat sends back to the app's pay-result page after a payment. */
    private static Intent weChatPayResult(int errCode) {
        // Only errCode is set; the tests use 0 and -2. toBundle writes the response into the
        // Bundle, and the extras after it make up the message the entry activity reads when it
        // starts.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000d00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000d00, "com.tencent.mm"));
    }

    /** The order that the app handed to WeChat. */
    private static String weChatOrder() {
        // Reads the private mOrderId of the WxPay instance by reflection. A missing or
        // inaccessible field fails the test with an AssertionError instead of returning null.
        try {
            java.lang.reflect.Field f = WxPay.class.getDeclaredField("mOrderId");
            f.setAccessible(true);
            return (String) f.get(WxPay.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void closedPayResultLeavesTheEventBus() {
        // A pay result page built with code -2 and then destroyed must not stay registered on the
        // shared EventBus.
        Activity closed = Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayResult(-2)).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(closed));
    }

    @Test
    public void paidCourseStaysLockedUntilTheOrderIsPaid() throws Exception {
        // A priced course: the pay area shows the discount price, and the full price is shown
        // beside it.
        Activity page = course("数据分析实战", 0, false);
        View root = page.findViewById(android.R.id.content);
        assertEquals("限时优惠 ￥99", text(root, R.id.dicount_price));
        assertEquals("￥199", text(root, R.id.course_price));

        // WeChat: the order is made, WeChat answers OK, the backend says unpaid.
        String before = weChatOrder();
        // The id is read before paying so the await can tell a new order from one left by an
        // earlier test, since WxPay is one shared instance.
        click(root.findViewById(R.id.pay_area));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.weixin_pay_item));
        TestBackend.await(() -> weChatOrder() != null && !weChatOrder().equals(before));
        // Code 0 from WeChat alone does not unlock the course. The result page shows
        // pay_res_checking, because the backend still has the order unpaid.
        Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayResult(0)).setup().get();
        assertEquals(page.getString(R.string.pay_res_checking), text(result.findViewById(android.R.id.content), R.id.pay_result_tips));
        TestBackend.await(() -> true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.pay_area).getVisibility());

        // Alipay: likewise unpaid; the result dialog shows and the course stays locked.
        click(root.findViewById(R.id.pay_area));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ali_pay_item));
        // The Alipay path ends in a result dialog, recognised by its ok_btn. The pay area still
        // shows, and lessons still answer with pay_then_study.
        TestBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.pay_area).getVisibility());
        click(lesson(page, 0).itemView.findViewById(R.id.root));
        assertEquals(page.getString(R.string.pay_then_study), ShadowToast.getTextOfLatestToast());

        // Once the WeChat order is paid (marked by the test), the check reports it and the course opens.
        assertTrue(StudyApi.of(TestBackend.get()).markOrderPaid(weChatOrder()));
        // With the WeChat order marked paid on the backend, a second result page with code 0 shows
        // pay_success and unlocks the course page: the pay area is hidden and the exam button
        // shown.
        Activity paid = Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayResult(0)).setup().get();
        TestBackend.await(() -> text(paid.findViewById(android.R.id.content), R.id.pay_result_tips)
                .equals(page.getString(R.string.pay_success)));
        assertEquals(View.GONE, root.findViewById(R.id.pay_area).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.readly_examine).getVisibility());
        // As after adding a free course, a refresh and a retried tap open lesson 0.
        pull(root.findViewById(R.id.pull_refresh), 1000);
        TestBackend.await(() -> {
            click(lesson(page, 0).itemView.findViewById(R.id.root));
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        assertEquals("指标体系", shadowOf(page).getNextStartedActivity().getStringExtra("lesson"));
        assertTrue(StudyScreens.get("/api/buy/v1/record").contains("\"courseName\":\"数据分析实战\""));
    }
}
