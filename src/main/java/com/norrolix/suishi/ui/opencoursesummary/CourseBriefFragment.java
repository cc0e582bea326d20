/*
 * Shows a course's title, viewer count and description. When the lazily loaded fragment first
 * becomes active, init reads the course name from the activity-scoped OpenCourseSummaryViewModel
 * and binds the views. It then starts observing the fragment-scoped BriefViewModel and only after
 * that requests the data. The observer fills the text views and switches loadService to its
 * success state; a failed request (null) only ends the loading page.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.R;
import com.norrolix.suishi.control.LazyFragment;
import com.norrolix.suishi.model.CourseInfoBean;

public class CourseBriefFragment extends LazyFragment {

    OpenCourseSummaryViewModel mViewModel;
    BriefViewModel briefViewModel;

    @BindView(R.id.title)
    TextView courseTitleView;
    @BindView(R.id.visitors)
    TextView visitorsView;
    @BindView(R.id.summary)
    TextView summaryView;

    public CourseBriefFragment() {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_course_brief;
    }

    @Override
    protected void lazyLoad() { init(); }

    public void init() {
        // Activity scope gives the instance this activity shares with its other fragments, which
        // holds the course name.
        mViewModel = ViewModelProviders.of(getActivity()).get(OpenCourseSummaryViewModel.class);
        briefViewModel = ViewModelProviders.of(this).get(BriefViewModel.class);

        // Views are bound before observing, because the observer writes into them.
        ButterKnife.bind(this, rootView);

        observes();

        questDatas();
    }

    public void observes(){
        briefViewModel.getCourseInfoReault().observe(this, new Observer<CourseInfoBean>() {
            @Override
            public void onChanged(CourseInfoBean courseInfoBean) {
                if (courseInfoBean == null) {
                    loadService.showSuccess();
                    return;
                }
                courseTitleView.setText(courseInfoBean.getName());
                // For example, 120 participants shows as "120人观看".
                visitorsView.setText(courseInfoBean.getParticipants() + "人观看");
                summaryView.setText(courseInfoBean.getDesc());

                loadService.showSuccess();
            }
        });

    }

    public void questDatas(){
        final String courseName = mViewModel.getCourseName();

        briefViewModel.getCourseInfo(courseName);
    }
}
