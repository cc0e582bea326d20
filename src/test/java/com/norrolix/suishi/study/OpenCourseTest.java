/*
 * Robolectric tests of the open courses: the grid on the study tab, and the course page with its
 * video, brief and comment tabs, all run against TestBackend. openCourse starts
 * OpenCourseSummaryActivity with a course name, an empty cover and a lesson id. row waits until a
 * list holds the asked row, then returns its laid-out holder. Tab pages are reached by setting the
 * ViewPager's current item and fetching the fragment's view with page.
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

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.OpenCourseSummaryActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.ui.opencoursesummary.CourseBriefFragment;
import com.norrolix.suishi.ui.opencoursesummary.CourseChatFragment;
import com.norrolix.suishi.ui.opencoursesummary.CourseVideoFragment;
import com.norrolix.suishi.ui.study.SelfStudyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenCourseTest {

    @Before
    public void setUp() {
        freshUser();
    }

    @After
    public void tearDown() {
        // The comment test puts a UserInfoBean on MyApplication; clearing it here keeps that user
        // out of the next test.
        MyApplication.setUserInfoBean(null);
    }

    /**
     * Builds the Intent the grid would send. The page is returned without waiting, so callers
     * await the text they need.
     */
    private static OpenCourseSummaryActivity openCourse(String name, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenCourseSummaryActivity.class)
                .putExtra("course", name).putExtra("cover", "").putExtra("lessonId", id);
        return Robolectric.buildActivity(OpenCourseSummaryActivity.class, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns only laid-out rows, so the list helper is run again
     * once the wait shows the row exists.
     */
    private static RecyclerView.ViewHolder row(View root, int listId, int position) {
        RecyclerView rows = list(root, listId);
        TestBackend.await(() -> rows.getAdapter().getItemCount() > position);
        list(root, listId);
        return rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void openCourseGridIsOrderedPagesOnAndOpensACourse() {
        View self = page(openStudyTab(), SelfStudyFragment.class);
        RecyclerView grid = self.findViewById(R.id.open_course_list);
        // The first page holds four courses, with 摄影入门 first and 走进人工智能 second.
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals("摄影入门", text(row(self, R.id.open_course_list, 0).itemView, R.id.courseView));
        assertEquals("走进人工智能", text(row(self, R.id.open_course_list, 1).itemView, R.id.courseView));

        // Pulling up loads one more course, five in all; pulling down refreshes back to the first
        // four.
        pull(self.findViewById(R.id.pull_refresh), -1000);
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("健康饮食", text(row(self, R.id.open_course_list, 4).itemView, R.id.courseView));
        pull(self.findViewById(R.id.pull_refresh), 1000);
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 4);

        // Row 1 passes lesson id 11 and a cover URL ending in that id, the same values openCourse
        // passes for this course.
        click(row(self, R.id.open_course_list, 1).itemView);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenCourseSummaryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("走进人工智能", opened.getStringExtra("course"));
        assertEquals(11, opened.getIntExtra("lessonId", 0));
        assertTrue(opened.getStringExtra("cover").endsWith("/study/cover/11.png"));
    }

    @Test
    public void lessonsPlayThroughTheVideoCacheAndTheBriefShows() {
        // Course 11 starts on its first lesson. The title and a video path ending in lesson id
        // 1101 are set once the lessons arrive.
        OpenCourseSummaryActivity course = openCourse("走进人工智能", 11);
        View videos = page(course, CourseVideoFragment.class);
        View summary = course.findViewById(R.id.video).getRootView();
        TestBackend.await(() -> text(summary, R.id.lesson).equals("什么是机器学习"));
        VideoView player = course.findViewById(R.id.video);
        assertTrue(shadowOf(player).getVideoPath().endsWith("/study/video/1101.mp4"));

        // Tapping row 1 of the video list switches the title and video path to lesson 1102 and
        // hides the cover.
        click(row(videos, R.id.video_list, 1).itemView);
        assertEquals("神经网络初探", text(summary, R.id.lesson));
        assertTrue(shadowOf(player).getVideoPath().endsWith("/study/video/1102.mp4"));
        assertEquals(View.GONE, course.findViewById(R.id.cover).getVisibility());

        ((ViewPager) course.findViewById(R.id.view_page)).setCurrentItem(1);
        // ViewPager page 1 is the brief. It shows the course title, a visitor count and the
        // summary.
        View brief = page(course, CourseBriefFragment.class);
        TestBackend.await(() -> text(brief, R.id.title).equals("走进人工智能"));
        assertTrue(text(brief, R.id.visitors).matches("\\d+人观看"));
        assertEquals("用通俗的例子讲清楚机器学习在做什么。", text(brief, R.id.summary));
    }

    @Test
    public void commentsOfTheLessonPageOnAndANewOneShowsOnTop() throws Exception {
        // Twelve comments are posted to lesson 1301 before the page opens. At least ten arrive
        // first with the newest, 评论12, on top, and pulling up must bring the count to twelve.
        for (int i = 1; i <= 12; i++) {
            post("/api/study/v1/lesson/comment/1301/new", "nick", "路人", "content", "评论" + i, "imgs", "");
        }
        OpenCourseSummaryActivity course = openCourse("演讲的艺术", 13);
        View summary = course.findViewById(R.id.video).getRootView();
        TestBackend.await(() -> text(summary, R.id.lesson).equals("开场白"));
        ((ViewPager) course.findViewById(R.id.view_page)).setCurrentItem(2);
        // ViewPager page 2 is the comment tab.
        View chat = page(course, CourseChatFragment.class);
        RecyclerView comments = chat.findViewById(R.id.comment_list);
        TestBackend.await(() -> comments.getAdapter().getItemCount() >= 10);
        assertEquals("评论12", text(row(chat, R.id.comment_list, 0).itemView, R.id.comment));
        pull(chat.findViewById(R.id.pull_refresh), -1000);
        TestBackend.await(() -> comments.getAdapter().getItemCount() >= 12);

        // A new comment shows the nickname of the UserInfoBean on MyApplication, so a user is set
        // before sending.
        UserInfoBean me = new UserInfoBean();
        me.setNickname("小刚");
        MyApplication.setUserInfoBean(me);
        click(chat.findViewById(R.id.send_comment));
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.comment_edit).getRootView();
        ((EditText) sheet.findViewById(R.id.comment_edit)).setText("讲得真好");
        click(sheet.findViewById(R.id.publish));
        // The published comment must appear at row 0, above the twelve, with the nickname set
        // above.
        TestBackend.await(() -> text(row(chat, R.id.comment_list, 0).itemView, R.id.comment).equals("讲得真好"));
        assertEquals("小刚", text(row(chat, R.id.comment_list, 0).itemView, R.id.nickname));
    }
}
