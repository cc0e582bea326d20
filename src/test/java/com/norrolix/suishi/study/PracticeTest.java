/*
 * Robolectric tests of the team practice page on the study tab: enrolling, the review that rejects
 * or approves the enrolment, the team hall with its members and tasks, and handing in a task's
 * homework through a file picker. setUp sets StudyApi.reviewMillis to 0, so an enrolment is
 * decided at the next status query. Each practice call reopens the study tab on its second page,
 * which makes the page query the status again. enrol fills the latest dialog's form, task waits
 * for a task row, and pick runs the file picker and passes its result back to main.
 */
package com.norrolix.suishi.study;

import static com.norrolix.suishi.study.StudyScreens.click;
import static com.norrolix.suishi.study.StudyScreens.freshUser;
import static com.norrolix.suishi.study.StudyScreens.list;
import static com.norrolix.suishi.study.StudyScreens.openStudyTab;
import static com.norrolix.suishi.study.StudyScreens.page;
import static com.norrolix.suishi.study.StudyScreens.post;
import static com.norrolix.suishi.study.StudyScreens.pull;
import static com.norrolix.suishi.study.StudyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.WebCoursewareShowActivity;
import com.norrolix.suishi.backend.StudyApi;
import com.norrolix.suishi.ui.study.PracticeFragment;
import com.norrolix.suishi.util.ToolUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * The activity opened by the latest practice call; pick and the hall test read started
     * activities from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestBackend.get();
        // Enrolments are reviewed at the next status query.
        StudyApi.reviewMillis = 0;
    }

    /** The study tab's 组队实践 page. */
    private View practice() {
        // Each call opens the study tab anew and replaces main, so views from an earlier call
        // belong to the previous activity.
        main = openStudyTab();
        ((ViewPager) main.findViewById(R.id.view_page)).setCurrentItem(1);
        return page(main, PracticeFragment.class);
    }

    /**
     * Fills the name and WeChat fields of the latest dialog and taps submit. An empty field leaves
     * the form as the latest dialog, with a toast, so enrol can be called again.
     */
    private static void enrol(String name, String wechat) {
        View form = ShadowDialog.getLatestDialog().findViewById(R.id.nameEdit).getRootView();
        ((EditText) form.findViewById(R.id.nameEdit)).setText(name);
        ((EditText) form.findViewById(R.id.wxEdit)).setText(wechat);
        click(form.findViewById(R.id.submit));
    }

    @Test
    public void enrolmentGoesUnderReviewThenRejectedOrApproved() {
        // The user is reset here rather than in setUp, because the hall tests sign in instead.
        freshUser();
        View page = practice();
        TestBackend.await(() -> page.findViewById(R.id.team_enter).getVisibility() == View.VISIBLE);
        assertEquals("立即报名", text(page, R.id.enter));
        // Each empty field gets its own toast, the name checked before the WeChat id. The third
        // try sends the form, and the button changes to the under-review text.
        click(page.findViewById(R.id.enter));
        enrol("", "wx1");
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        enrol("王", "");
        assertEquals("微信号不能为空", ShadowToast.getTextOfLatestToast());
        enrol("王", "wx1");
        TestBackend.await(() -> text(page, R.id.enter).equals("人工审核中..."));

        // A one-character name does not pass the review.
        View again = practice();
        // Reopening the tab queries the status, and with reviewMillis 0 the one-character name 王
        // is rejected at once and the form shows again. The longer name then passes into the hall
        // of 随时先锋队.
        TestBackend.await(() -> "审核未通过，请重新填写".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.team_enter).getVisibility());
        click(again.findViewById(R.id.enter));
        enrol("王小明", "wx1");
        TestBackend.await(() -> text(again, R.id.enter).equals("人工审核中..."));
        View hall = practice();
        TestBackend.await(() -> hall.findViewById(R.id.team_hall).getVisibility() == View.VISIBLE);
        TestBackend.await(() -> text(hall, R.id.team_title).equals("随时先锋队"));
    }

    @Test
    public void enrolmentRefusedByTheBackendSaysSo() throws Exception {
        freshUser();
        View page = practice();
        TestBackend.await(() -> page.findViewById(R.id.team_enter).getVisibility() == View.VISIBLE);
        // reviewMillis is raised so the same details, posted first straight to teamup, stay under
        // review. The app's own submit of those details is then refused with the 报名出错 toast.
        StudyApi.reviewMillis = 60000;
        post("/api/study/v1/team/teamup", "realName", "李四", "wechat", "wx2", "teamId", "0");
        click(page.findViewById(R.id.enter));
        enrol("李四", "wx2");
        TestBackend.await(() -> "报名出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RecyclerView.ViewHolder task(View hall, int position) {
        RecyclerView tasks = list(hall, R.id.group_course_list);
        // Unlike the other row helpers, this one also waits for the adapter itself to be set
        // before counting rows.
        TestBackend.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() > position);
        list(hall, R.id.group_course_list);
        return tasks.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void teamHallShowsTeamMembersTasksAndTheWelcomeOnce() {
        // Signing in as xiaoming skips enrolment: the hall opens, with 小明 shown as 队长 in member
        // row 0.
        TestBackend.signIn("xiaoming");
        View hall = practice();
        TestBackend.await(() -> text(hall, R.id.team_title).equals("随时先锋队"));
        RecyclerView members = list(hall, R.id.my_member_list);
        TestBackend.await(() -> members.getAdapter().getItemCount() > 0);
        list(hall, R.id.my_member_list);
        View leader = members.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小明", text(leader, R.id.nickname));
        assertEquals("队长", text(leader, R.id.rank));
        assertEquals("用户调研", text(task(hall, 0).itemView, R.id.nickname));

        // The welcome dialog names the team. Confirming it makes ToolUtil.getEnrollPopup return
        // "1".
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("随时先锋队", text(welcome.findViewById(R.id.team_name).getRootView(), R.id.team_name));
        click(welcome.findViewById(R.id.confirm));
        assertEquals("1", ToolUtil.getEnrollPopup());

        // A task tap opens the viewer on the task page URL with a progress extra of 0; the default
        // -1 makes a missing extra fail.
        click(task(hall, 0).itemView);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebCoursewareShowActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").endsWith("/study/task/1/1.html"));
        assertEquals(0f, opened.getFloatExtra("progress", -1f), 0f);
    }

    /** 提交 on the task row opens the file picker; the leader taps the file there. */
    private AlertDialog pick(View hall, int row, File work) {
        click(task(hall, row).itemView.findViewById(R.id.submit));
        Intent opened = shadowOf(main).getNextStartedActivity();
        LFilePickerActivity picker = Robolectric.buildActivity(LFilePickerActivity.class, opened).setup().get();
        // The file list is the second child of the picker's top view group. Each row whose item
        // equals the given File is tapped.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < files.getCount(); i++) {
            if (work.equals(files.getItemAtPosition(i))) files.performItemClick(null, i, i);
        }
        // Robolectric does not deliver the picker's result by itself, so it is handed to main. The
        // main looper is then idled so the confirm dialog exists before it is returned.
        shadowOf(main).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void leaderHandsInHomeworkAfterAFailedPickAndTheTaskIsScored() throws Exception {
        TestBackend.signIn("xiaoming");
        // As on a device, a page that the manifest does not declare cannot be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View hall = practice();
        TestBackend.await(() -> text(hall, R.id.team_title).equals("随时先锋队"));
        // The score is read before handing in, so the later check can expect it plus 10.
        int score = Integer.parseInt(text(hall, R.id.team_score));
        int position = 0;
        while (task(hall, position).itemView.findViewById(R.id.submit).getVisibility() != View.VISIBLE) position++;
        // row is the first task whose submit button shows, found by stepping through the task
        // rows.
        final int row = position;
        File folder = Environment.getExternalStorageDirectory();

        // The picked file is gone before the upload.
        File gone = File.createTempFile("gone", ".txt", folder);
        // The file is deleted after it is picked but before confirming, so the upload ends with
        // the 文件不存在 toast and the dialog closed.
        AlertDialog confirm = pick(hall, row, gone);
        assertTrue(gone.delete());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        File work = File.createTempFile("work", ".txt", folder);
        Files.write(work.toPath(), "调研报告".getBytes("UTF-8"));
        // With a real file, confirming shows a ProgressDialog during the upload, and it is closed
        // after the success toast.
        pick(hall, row, work).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        TestBackend.await(() -> "上传作业成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // After a refresh, the team score is up by 10 and the task row's score ends in 10.
        pull(hall.findViewById(R.id.pull_refresh), 1000);
        TestBackend.await(() -> text(hall, R.id.team_score).equals(Integer.toString(score + 10)));
        TestBackend.await(() -> text(task(hall, row).itemView, R.id.score).endsWith("10"));
    }
}
