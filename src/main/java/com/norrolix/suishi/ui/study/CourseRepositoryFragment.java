/*
 * Shows the list of courses, loading pages from CourseRepositoryViewModel and feeding them to
 * CoursesAdapter. Pull-down resets to page 0 and pull-up asks for the next page. The LiveData
 * observer replaces or extends the adapter list depending on the view model's page counter, then
 * stops whichever spinner is running. Tapping a row calls back into onItemClick, which opens
 * CourseLearningActivity with the course name. The view tree, bindings and observer are set up
 * once and reused whenever the fragment's view is requested again.
 */
package com.norrolix.suishi.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.CourseLearningActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.CustomDividerItem;
import com.norrolix.suishi.interfaces.ItemClickInterface;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class CourseRepositoryFragment extends Fragment implements ItemClickInterface {

    private CourseRepositoryViewModel mViewModel;

    private Unbinder unbinder;

    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.course_list)
    RecyclerView coursesView;
    private CoursesAdapter coursesAdapter;

    private View rootView;
    ApplicationViewModel appModel;

    public static CourseRepositoryFragment newInstance() {
        return new CourseRepositoryFragment();
    }

    /**
     * Inflates and initialises the view only on the first call and returns the same view
     * afterwards. It is detached from any earlier parent first, because a view that still has a
     * parent cannot be added to a new container.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.course_repository_fragment, container, false);
            init();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Runs once per cached view. The host activity must be a BaseActivity, or the cast below
     * fails. Both view models are obtained with this fragment as their scope.
     */
    public void init() {
        // 使用onCreateOptionsMenu
        setHasOptionsMenu(true);

        unbinder = ButterKnife.bind(this, rootView);
        mViewModel = ViewModelProviders.of(this).get(CourseRepositoryViewModel.class);
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        final BaseActivity activity = ((BaseActivity) getActivity());
        activity.setSupportActionBar(toolbar);
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        toolbarTitle.getPaint().setFakeBoldText(true);
        coursesAdapter = new CoursesAdapter();
        coursesAdapter.setItemClickInterface(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        coursesView.setHasFixedSize(true);
        coursesView.setNestedScrollingEnabled(false);
        coursesView.setLayoutManager(layoutManager);
        CustomDividerItem itemDecoration = new CustomDividerItem(getContext(), RecyclerView.VERTICAL);
        // Insets the divider by 15 dp on each side, converted to pixels for the current screen.
        itemDecoration.getInternalDistance().left = ToolUtil.dip2px(getContext(), 15);
        itemDecoration.getInternalDistance().right = ToolUtil.dip2px(getContext(), 15);
        coursesView.addItemDecoration(itemDecoration);
        coursesView.setAdapter(coursesAdapter);

        observes();
        mViewModel.dropDown();
    }

    public void observes() {
        // A null value marks a failed load: the list stays as it is, but the refresh or load-more
        // spinner below is still stopped.
        mViewModel.getCourseResult().observe(this, courseItemBeans -> {
            if (courseItemBeans != null) {
                // The page counter is read when the result is delivered. Because dropUp raises it
                // before its request, results for page 1 or later are appended, while page 0
                // results replace the list.
                if (mViewModel.getPage() > 0) {
                    coursesAdapter.getCourseItemBeanList().addAll(courseItemBeans);
                } else {
                    coursesAdapter.setCourseItemBeanList(courseItemBeans);
                }
                coursesAdapter.notifyDataSetChanged();
            }
            if (mViewModel.getPage() > 0) {
                pullToRefreshLayout.finishLoadMore();
            } else {
                pullToRefreshLayout.finishRefresh();
            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                pullDown();
            }

            @Override
            public void loadMore() {
                pullUp();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow, enabled in init, finishes the whole host activity rather than
        // popping the fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void pullDown() {
        mViewModel.dropDown();
    }

    private void pullUp() {
        mViewModel.dropUp();
    }

    @Override
    public void onItemClick(String courseName, String actionUrl, int studyStatus) {
        Intent intent = new Intent(CourseRepositoryFragment.this.getActivity(), CourseLearningActivity.class);
        intent.putExtra("name", courseName);
        intent.putExtra("study_status", studyStatus);
        intent.putExtra("pay_status", false);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        pullDown();
    }
}
