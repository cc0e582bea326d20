/*
 * Robolectric tests of the self-study page in MainActivity's study tab, run against a backend that
 * every test shares. Each test first signs in a new account with freshUser, opens the tab and
 * finds the SelfStudyFragment's view with page. It then passes TestBackend.await the text or list
 * size the backend should produce before asserting anything else. Server-side changes go through
 * StudyScreens.post or attend, as if they came from another device, and a pull-down makes the page
 * fetch them again. Robolectric only records the activities that clicks start, so the tests read
 * those Intents from the shadow application and build the activities themselves.
 */
package com.norrolix.suishi.study;

import static com.norrolix.suishi.study.StudyScreens.attend;
import static com.norrolix.suishi.study.StudyScreens.click;
import static com.norrolix.suishi.study.StudyScreens.errorPage;
import static com.norrolix.suishi.study.StudyScreens.freshUser;
import static com.norrolix.suishi.study.StudyScreens.list;
import static com.norrolix.suishi.study.StudyScreens.openStudyTab;
import static com.norrolix.suishi.study.StudyScreens.page;
import static com.norrolix.suishi.study.StudyScreens.post;
import static com.norrolix.suishi.study.StudyScreens.pull;
import static com.norrolix.suishi.study.StudyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.norrolix.suishi.CourseLearningActivity;
import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.OpenCourseSummaryActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.ui.study.SelfStudyFragment;
import com.norrolix.suishi.util.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The main looper does not run by itself here, so the tests and helpers call idle() after each
 * gesture to run the work it has queued.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStudyTest {

    @Test
    public void summaryShowsLevelDaysAndScoreAndFollowsPullDown() throws Exception {
        // A new account for each test keeps check-ins, courses and scores made by other tests out
        // of the numbers asserted here.
        freshUser();
        View self = page(openStudyTab(), SelfStudyFragment.class);
        // Level and score are read only after the days text has become "0 天", so the asserts see
        // the backend's summary.
        TestBackend.await(() -> text(self, R.id.study_days).equals("0 天"));
        assertEquals("初学者", text(self, R.id.level));
        assertEquals("0", text(self, R.id.score));

        // A check-in from another device shows after a pull-down.
        post("/api/study/v1/checkin");
        // The helper scrolls the content to its top, drags 1000 px down and lets go, which starts
        // the page's refresh.
        pull(self.findViewById(R.id.pull_refresh), 1000);
        TestBackend.await(() -> text(self, R.id.study_days).equals("1 天"));
        // One check-in moves the days from 0 to 1 and the score from 0 to 5.
        assertEquals("5", text(self, R.id.score));
    }

    @Test
    public void turnedScreenOnTheTeamPageShowsTheStudyPageWhenSwipedBack() {
        freshUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_study);
        // Selecting the nav item commits fragment work to the looper, and the pager does not exist
        // until that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.get().findViewById(R.id.view_page)).setCurrentItem(1);
        // recreate() destroys the activity and rebuilds it with its saved state, as a screen
        // rotation does, while page 1 is showing.
        main.recreate();
        ((ViewPager) main.get().findViewById(R.id.view_page)).setCurrentItem(0);
        // page also searches child fragment managers, so it finds the study fragment nested inside
        // the rebuilt pager.
        View self = page(main.get(), SelfStudyFragment.class);
        TestBackend.await(() -> text(self, R.id.study_days).equals("0 天"));
    }

    @Test
    public void errorPagesForTheCourseListsCrashNothingAndAPullDownBringsThem() throws Exception {
        freshUser();
        TestBackend.assertNoCrash(() -> {
            // A lambda can only capture effectively final locals, so the view found inside the
            // inner block is passed out through this holder.
            AtomicReference<View> self = new AtomicReference<>();
            // Both list routes answer an HTML 502 page only while this block runs, and the finally
            // in errorPage restores them. Loading therefore has to happen inside the block, and
            // the later pull-down gets JSON again.
            errorPage(() -> {
                self.set(page(openStudyTab(), SelfStudyFragment.class));
                TestBackend.awaitReplies();
            }, "/api/study/v1/course/list", "/api/study/v1.1/course/all");
            pull(self.get().findViewById(R.id.pull_refresh), 1000);
            // A refilled list proves the page recovered from the HTML replies without being
            // restarted.
            TestBackend.await(() -> list(self.get(), R.id.open_course_list).getAdapter().getItemCount() == 4);
        });
    }

    @Test
    public void checkInTurnsTheButtonAndStaysCheckedIn() {
        freshUser();
        View self = page(openStudyTab(), SelfStudyFragment.class);
        Button checkin = self.findViewById(R.id.clock_in);
        TestBackend.await(() -> text(self, R.id.study_days).equals("0 天"));
        // "打卡" is the label the button shows before the user has checked in.
        assertEquals("打卡", checkin.getText().toString());

        click(checkin);
        TestBackend.await(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已打卡", checkin.getText().toString());
        // After a check-in the button is disabled as well as relabelled "已打卡".
        assertFalse(checkin.isEnabled());
        TestBackend.await(() -> text(self, R.id.study_days).equals("1 天"));
        assertEquals("5", text(self, R.id.score));

        // The next start on a device without the saved check-in asks the backend.
        ToolUtil.saveData("checkin", "");
        // Each call to openStudyTab builds a new MainActivity, so this is a new study fragment.
        Button again = page(openStudyTab(), SelfStudyFragment.class).findViewById(R.id.clock_in);
        TestBackend.await(() -> !again.isEnabled());
        assertEquals("已打卡", again.getText().toString());
    }

    @Test
    public void myCoursesShowProgressPageOnAndOpenTheCourse() throws Exception {
        freshUser();
        // Five courses are attended, one more than the first page of the list holds.
        for (String course : new String[]{"产品经理入门", "新媒体运营", "职场沟通", "时间管理", "高效写作"}) {
            attend(course);
        }
        View self = page(openStudyTab(), SelfStudyFragment.class);
        RecyclerView shown = list(self, R.id.my_course_list);
        TestBackend.await(() -> shown.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, self.findViewById(R.id.added_course_empty_area).getVisibility());

        // Scrolling to the end brings the next page after the four already shown.
        shown.scrollBy(5000, 0);
        TestBackend.await(() -> shown.getAdapter().getItemCount() == 5);
        shown.scrollToPosition(0);
        // After scrolling back, list() measures and lays out the list again, so position 0 is
        // bound. findViewHolderForAdapterPosition gives null for rows that are not bound.
        list(self, R.id.my_course_list);

        RecyclerView.ViewHolder first = shown.findViewHolderForAdapterPosition(0);
        assertEquals("产品经理入门", ((TextView) first.itemView.findViewById(R.id.courseView)).getText().toString());
        assertEquals("0%", ((TextView) first.itemView.findViewById(R.id.percent)).getText().toString());
        click(first.itemView.findViewById(R.id.book));
        // Robolectric records the started activity rather than launching it, and
        // getNextStartedActivity removes that Intent from the record.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseLearningActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("产品经理入门", opened.getStringExtra("name"));
        // An attended course that is not yet passed is started with study_status 1. The last test
        // expects 2 once the course exam is passed.
        assertEquals(1, opened.getIntExtra("study_status", -1));
        assertTrue(opened.getBooleanExtra("pay_status", false));
    }

    @Test
    public void passedCourseExamAddsItsPointsAndPassesTheCourse() throws Exception {
        freshUser();
        attend("产品经理入门");
        View self = page(openStudyTab(), SelfStudyFragment.class);
        RecyclerView mine = list(self, R.id.my_course_list);
        // Waiting for both the course row and the summary means the score captured next is the
        // backend's value, not a default.
        TestBackend.await(() -> mine.getAdapter().getItemCount() == 1 && text(self, R.id.study_days).equals("0 天"));
        int score = Integer.parseInt(text(self, R.id.score));
        list(self, R.id.my_course_list);
        click(mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.book));
        Activity course = Robolectric.buildActivity(CourseLearningActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> text(course.findViewById(android.R.id.content), R.id.nickname).equals("产品经理入门"));

        // The course exam: rows 0 and 2 are right, the last one is wrong; 2 x 10 points, a pass.
        click(course.findViewById(R.id.readly_examine));
        // peekNextStartedActivity leaves the Intent recorded, so the getNextStartedActivity below
        // can still take it.
        TestBackend.await(() -> shadowOf(course).peekNextStartedActivity() != null);
        Activity exam = Robolectric.buildActivity(ExclusiveTestActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        click(exam.findViewById(R.id.start));
        // Each pick waits until the current question's option list exists and has at least row + 1
        // children.
        for (int row : new int[]{0, 2, 0}) {
            TestBackend.await(() -> exam.findViewById(R.id.option_list) != null
                    && ((RecyclerView) exam.findViewById(R.id.option_list)).getChildCount() > row);
            click(((RecyclerView) exam.findViewById(R.id.option_list)).getChildAt(row));
        }
        TestBackend.await(() -> exam.findViewById(R.id.result_score) != null);
        // Two right answers at 10 points each give 20.
        assertEquals("获得积分：20", text(exam.findViewById(android.R.id.content), R.id.result_score));
        click(exam.findViewById(R.id.entry));

        // The study page stays alive while the exam runs, and only a pull-down makes it fetch the
        // new score, which is expected to be score + 20.
        pull(self.findViewById(R.id.pull_refresh), 1000);
        TestBackend.await(() -> text(self, R.id.score).equals(Integer.toString(score + 20)));
        // Each try lays out the list, taps the course and reads study_status from the next
        // recorded Intent. The wait ends when the status is 2.
        TestBackend.await(() -> {
            list(self, R.id.my_course_list);
            click(mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.book));
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("study_status", -1) == 2;
        });
    }
}
