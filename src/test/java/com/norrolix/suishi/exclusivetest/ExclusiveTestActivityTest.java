/*
 * Robolectric tests of ExclusiveTestActivity in two modes: the ability test, opened with no
 * extras, and the course exam, opened with from, course_id and tips extras. Each test signs in a
 * fresh, non-pending account from the Store. The helpers open the screen, click, and pick option
 * rows, draining the main looper after each step so the next question or the result is in place.
 * The tests step through the questions, check the result screen and its entry button, check what
 * the Store records, and check that the screen survives recreation.
 */
package com.norrolix.suishi.exclusivetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.Repositorys.UserRepository;
import com.norrolix.suishi.SplashActivity;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.ToolUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ExclusiveTestActivityTest {
    /**
     * The Store's own account object, so changes the backend makes to it, such as quizClear, can
     * be read back directly.
     */
    private Store.Account account;
    private ExclusiveTestActivity activity;

    @Before
    public void setUp() {
        // A fresh account per test, which has not passed the quiz (quizClear 0).
        account = TestBackend.get().store().addPendingAccount();
        // Cleared so the account counts as registered rather than waiting to finish registration.
        account.pending = false;
        TestBackend.signIn(account.account);
    }

    /**
     * Idling after setup lets the intro's posted work run before the test looks at the screen.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(ExclusiveTestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the option at the given row of the question shown. */
    private void answer(int row) {
        RecyclerView list = activity.findViewById(R.id.option_list);
        // Option rows are bound asynchronously, so the test waits until the list has a child at
        // that row before tapping it.
        TestBackend.await(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the ability test as Splash and sign-in do (no extras) and starts it from the intro. */
    private void startAbilityTest() {
        open(new Intent(RuntimeEnvironment.getApplication(), ExclusiveTestActivity.class));
        // With no extras, the intro shows the ability test's own slogan.
        assertTrue(text(R.id.slogan).startsWith("随拾旨在打造"));
        click(R.id.start);
        // number_text exists only once the question view replaces the intro, hence the null check
        // before reading it; "1/5" means the first of five questions.
        TestBackend.await(() -> activity.findViewById(R.id.number_text) != null && "1/5".equals(text(R.id.number_text)));
    }

    @Test
    public void abilityTestPassOpensMainAndSetsQuizClear() throws Exception {
        startAbilityTest();
        assertEquals("团队中出现意见分歧时，你通常会怎么做？", text(R.id.subject));
        answer(0);
        // Back to the first question: the new choice replaces the first one.
        click(R.id.last_question);
        assertEquals("1/5", text(R.id.number_text));
        // A second back press on the first question has no earlier question to go to.
        click(R.id.last_question);
        assertFalse(activity.findViewById(R.id.last_question).isEnabled());
        // Right options of the seed: rows 1, 0, 2, 0, 1; the last one is answered wrong.
        for (int row : new int[]{1, 0, 2, 0}) answer(row);
        assertEquals("5/5", text(R.id.number_text));
        // Row 0 on the fifth question is wrong, since the right row is 1, which leaves four of
        // five right.
        answer(0);

        // Four right answers out of five give 80 points, that is, 20 points per question.
        assertEquals("测试结果：80分", text(R.id.result_score));
        click(R.id.entry);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The Store's quizClear is updated asynchronously after the entry click, so it is awaited.
        TestBackend.await(() -> TestBackend.get().store().account(account.account).quizClear == 1);

        // The next start goes to the main screen (a fresh repository, as in a new process).
        Field inst = UserRepository.class.getDeclaredField("mInst");
        inst.setAccessible(true);
        // The static instance is replaced, which drops whatever the old repository held, so the
        // Splash screen has to learn the quiz state from the backend.
        inst.set(null, new UserRepository());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                TestBackend.nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void abilityTestFailOffersRetest() {
        startAbilityTest();
        // Every pick misses the seed's right rows 1, 0, 2, 0, 1, so the score is 0.
        for (int row : new int[]{0, 1, 0, 1, 0}) answer(row);
        assertEquals("很遗憾", text(R.id.professional_title));
        assertEquals("测试结果：0分", text(R.id.result_score));
        assertEquals("重新测试", text(R.id.entry));
        click(R.id.entry);
        assertEquals(ExclusiveTestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A failed test leaves the Store account's quizClear at 0.
        assertEquals(0, account.quizClear);
    }

    /**
     * from 1 selects the course exam for course_id 1, which has three questions, and the tips text
     * becomes the intro slogan.
     */
    private static Intent courseExam() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExclusiveTestActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("course_id", 1);
        intent.putExtra("tips", "<< 产品经理入门 >>");
        return intent;
    }

    @Test
    public void turnedScreenKeepsTheIntroAndTheCourseExam() {
        ActivityController<ExclusiveTestActivity> screen = Robolectric.buildActivity(ExclusiveTestActivity.class, courseExam()).setup();
        // recreate() rebuilds the activity as a configuration change does, and the intro must
        // still show the tips afterward.
        activity = screen.recreate().get();
        assertEquals("<< 产品经理入门 >>", text(R.id.slogan));
        click(R.id.start);
        TestBackend.await(() -> activity.findViewById(R.id.number_text) != null && "1/3".equals(text(R.id.number_text)));
        activity = screen.recreate().get();
        // endsWith("/3") accepts any question number and only requires that the three-question
        // exam, not the intro, is shown after the second recreate.
        TestBackend.await(() -> activity.findViewById(R.id.number_text) != null && text(R.id.number_text).endsWith("/3"));
        assertEquals("课程考核", text(R.id.toolbar_title));
    }

    @Test
    public void courseExamShowsPointsAndIsRefusedAgainWithinAMonth() {
        open(courseExam());
        assertEquals("课程考核", text(R.id.title));
        assertEquals("<< 产品经理入门 >>", text(R.id.slogan));
        click(R.id.start);
        TestBackend.await(() -> activity.findViewById(R.id.number_text) != null && "1/3".equals(text(R.id.number_text)));
        assertEquals("课程考核", text(R.id.toolbar_title));
        // Rows 0 and 2 are right, the last one (right: row 1) is wrong: 2 x 10 points.
        answer(0);
        answer(2);
        answer(0);
        // result_score exists only once the result view is shown.
        TestBackend.await(() -> activity.findViewById(R.id.result_score) != null);
        assertEquals("获得积分：20", text(R.id.result_score));
        assertEquals("返回", text(R.id.entry));
        click(R.id.entry);
        assertTrue(activity.isFinishing());
        // Unlike the ability test's entry, the course exam's entry only finishes the screen and
        // starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // CourseLearningFragment's check before a second exam of the same course.
        AtomicReference<String> reply = new AtomicReference<>();
        // This makes the same exam-list call directly for course 1. The reply must carry the code
        // that refuses a retake within a month.
        HttpStudy.getCourseExamList(1, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An empty string ends the wait below, and the assertion then fails with the empty
                // reply as its message.
                reply.set("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread; the AtomicReference hands it to the
                // test thread that is polling it.
                reply.set(response.body().string());
            }
        });
        TestBackend.await(() -> reply.get() != null);
        assertTrue(reply.get(), reply.get().contains("\"code\":" + HttpCodes.XAM_PERCENT_ONE_MONTH.getValue()));
    }
}
