/*
 * Drives a study page that shows a learning summary, a horizontal list of the user's major
 * courses, a two-column grid of open courses and a check-in button. Setup waits for lazyLoad. Its
 * init binds views, takes the activity-scoped StudyViewModel, registers with EventBus, configures
 * both lists, attaches the lasting observers and then calls questDatas. questDatas, pullDown and
 * pullUp each start a request and observe the returned LiveData. They push results into the
 * adapters and stop the pull-to-refresh indicator. EventBus events reload the major courses or the
 * summary, and onResume repeats the full request once init has run.
 */
package com.norrolix.suishi.ui.study;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.CourseRepositoryActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.OpenCourseSummaryActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.EndlessRecyclerOnScrollListener;
import com.norrolix.suishi.control.LazyFragment;
import com.norrolix.suishi.events.StudyRecordEvent;
import com.norrolix.suishi.events.UserInfoEvent;
import com.norrolix.suishi.interfaces.ItemClickInterface;
import com.norrolix.suishi.model.CourseBean;
import com.norrolix.suishi.model.CourseRepBean;
import com.norrolix.suishi.model.OpenCourseItemBean;
import com.norrolix.suishi.model.StudySummaryBean;
import com.norrolix.suishi.ui.community.HSpacesItemDecoration;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;
import com.norrolix.suishi.util.pulltorefresh.util.DisplayUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfStudyFragment extends LazyFragment implements ItemClickInterface {

    /**
     * Scoped to the host activity, so other fragments of that activity share it; it stays null
     * until init, which questDatas relies on.
     */
    private StudyViewModel mViewModel;
    ApplicationViewModel appModel;
    @BindView(R.id.clock_in)
    Button checkinView;
    @BindView(R.id.open_course_list)
    RecyclerView rcourseView;
    @BindView(R.id.my_course_list)
    RecyclerView myCourseView;
    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.study_days)
    TextView studyDaysView;
    @BindView(R.id.score)
    TextView scoreView;
    @BindView(R.id.level)
    TextView levelView;
    @BindView(R.id.add_course)
    TextView addCourseView;
    @BindView(R.id.open_course_title)
    TextView openCourseTitle;
    @BindView(R.id.my_course_title)
    TextView myCTitle;
    @BindView(R.id.score_title)
    TextView scoreTitleView;
    @BindView(R.id.study_days_title)
    TextView studyDaysTitleView;
    @BindView(R.id.added_course_empty_area)
    RelativeLayout mAddCorseEmptyRl;
    private MyCourseAdapter courseAdapter;
    private OpenCourseAdapters mOpenCourseAdapter;

    private static final String TAG = "SelfStudyFragment";
    private static final String CHECKIN_TEXT = "打卡";
    /**
     * Label that replaces CHECKIN_TEXT once the user has checked in.
     */
    private static final String CHECKEDOUT_TEXT = "已打卡";

    private OnFragmentInteractionListener mListener;

    public SelfStudyFragment() {
        // Required empty public constructor
    }

    public static SelfStudyFragment newInstance(String param1, String param2) {
        return new SelfStudyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void lazyLoad() {
        init();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onItemClick(String cName, String cover, int lessonId) {
        Intent in = new Intent(getActivity(), OpenCourseSummaryActivity.class);
        in.putExtra("course", cName);
        in.putExtra("cover", cover);
        in.putExtra("lessonId", lessonId);
        startActivity(in);
    }

    private void init() {

        // Must come first, because every later step touches the bound views.
        ButterKnife.bind(this, rootView);

        mViewModel = ViewModelProviders.of(getActivity())
                .get(StudyViewModel.class);
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        // Paired with the unregister in onDestroyView; registering the same subscriber twice makes
        // EventBus throw, so init must not run twice while registered.
        EventBus.getDefault().register(this);

        // Fake bold thickens the strokes through the paint without needing a bold typeface.
        myCTitle.getPaint().setFakeBoldText(true);
        openCourseTitle.getPaint().setFakeBoldText(true);
        addCourseView.getPaint().setFakeBoldText(true);
        levelView.getPaint().setFakeBoldText(true);
        scoreView.getPaint().setFakeBoldText(true);
        studyDaysView.getPaint().setFakeBoldText(true);
        // Icon sizes are given in dp, 15×11 for the score title and 13×11 for the study-days
        // title.
        drawLeftButtonSize(scoreTitleView, R.mipmap.score_icon, 15, 11);
        drawLeftButtonSize(studyDaysTitleView, R.mipmap.book_icon, 13, 11);

        courseAdapter = new MyCourseAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myCourseView.setHasFixedSize(true);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // The 7dp gap between horizontal course cards is converted to pixels for the current
        // density.
        myCourseView.addItemDecoration(new HSpacesItemDecoration(ToolUtil.dip2px(getContext(), 7)));
        myCourseView.setLayoutManager(linearLayoutManager);
        myCourseView.setAdapter(courseAdapter);
        // When the list is scrolled to its end, this asks the view model for the next page of
        // major courses.
        myCourseView.addOnScrollListener(loadMoreMajarCourse);

        //选修课listview
        mOpenCourseAdapter = new OpenCourseAdapters(getActivity());
        // A tapped CourseRepBean is mapped to its name, cover and id before going to onItemClick.
        mOpenCourseAdapter.setItemClickListener(new BaseRecyclerviewAdapter.OnItemClickListener<CourseRepBean>() {
            @Override
            public void onItemClicked(View view, CourseRepBean data, int position) {
                onItemClick(data.getName(), data.getCover(), data.getId());
            }
        });
        // The grid does not take part in nested scrolling, which leaves scroll gestures to the
        // enclosing layout.
        rcourseView.setNestedScrollingEnabled(false);
        rcourseView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Every cell gets 15dp on the left and right and 12dp on top, so the two columns end up 15
        // + 15 = 30dp apart.
        rcourseView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dip2px(getContext(), 15);
                outRect.right = DensityUtils.dip2px(getContext(), 15);
                outRect.top = DensityUtils.dip2px(getContext(), 12);
            }
        });
        rcourseView.setAdapter(mOpenCourseAdapter);


        // observes() reads the bound views and mViewModel set above, and it installs the refresh
        // listener, so it must follow them.
        observes();
        questDatas();

        LogUtil.i(TAG, "init");
    }

    public void questDatas() {
        // Guards the call from onResume when lazyLoad has not run yet: the page is not shown, and
        // lazyLoad's init() loads it once it is.
        if (mViewModel == null) {
            return;
        }

        String account = ToolUtil.GetLocalAccount();

        //获取学习摘要信息
        mViewModel.getStudySummary(account);
        //获取专业课列表
        mViewModel.getSelfStudyViewModel().MajorCourses(0);

        //获取选修课列表
        MutableLiveData<Map<String, CourseRepBean>> coursesLiveData = mViewModel.getSelfStudyViewModel()
                .dropDownOpenCourses();
        // LiveData.observe must be called on the main thread, so the observer is attached via
        // runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coursesLiveData.observe(SelfStudyFragment.this, new Observer<Map<String, CourseRepBean>>() {
                    @Override
                    public void onChanged(Map<String, CourseRepBean> stringCourseRepBeanMap) {
                        //将获取下拉到的数据，缓存
                        mViewModel.getSelfStudyViewModel().setOriginalCourseList(stringCourseRepBeanMap);

                        //将第一页的数据，显示到页面
                        mViewModel.getSelfStudyViewModel().packageCoursesToList(stringCourseRepBeanMap)
                                .observe(SelfStudyFragment.this, new Observer<List<CourseRepBean>>() {
                                    @Override
                                    public void onChanged(List<CourseRepBean> courseRepBeans) {
                                        // setData replaces the grid contents, and loadService then
                                        // shows the page's success state.
                                        mOpenCourseAdapter.setData(courseRepBeans);
                                        pullToRefreshLayout.finishRefresh();
                                        loadService.showSuccess();
                                    }
                                });
                    }
                });
            }
        });

        mViewModel.getStudyRepository().isCheckedout().observe(SelfStudyFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isCheckedOut) {
                // Only true changes the button; false leaves it as it is, so this observer never
                // re-enables check-in.
                if (isCheckedOut) {
                    checkinView.setText(CHECKEDOUT_TEXT);
                    checkinView.setEnabled(false);
                    checkinView.setBackgroundResource(R.drawable.gray_button_style);
                }
            }
        });
    }

    public void observes() {
        mViewModel.getSelfStudyViewModel()
                .getMajorCoursesResult()
                .observe(this, new Observer<List<CourseBean>>() {
                    @Override
                    public void onChanged(List<CourseBean> courseBeans) {
                        // A null list is ignored, and an empty list leaves the empty-course
                        // placeholder as it was, since only a non-empty list hides it.
                        if (courseBeans == null) return;
                        if (!courseBeans.isEmpty())
                            mAddCorseEmptyRl.setVisibility(View.GONE);

                        courseAdapter.setCourseItemBeanList(courseBeans);
                        courseAdapter.notifyDataSetChanged();
                    }
                });

        mViewModel.getStudySummaryResult()
                .observe(this, new Observer<StudySummaryBean>() {
                    @Override
                    public void onChanged(StudySummaryBean studySummaryBean) {
                        levelView.setText(studySummaryBean.getLevel());
                        // The day count is shown with a " 天" suffix, so a lasting value of 12 is
                        // displayed as "12 天".
                        studyDaysView.setText(Integer.toString(studySummaryBean.getLasting()) + " 天");
                        scoreView.setText(Integer.toString(studySummaryBean.getScore()));
                    }
                });


        // A pull down reloads everything through pullDown, and a pull up appends open courses
        // through pullUp.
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

    /**
     * 监听事件
     */
    @Subscribe
    public void onEvent(StudyRecordEvent event) {
        mViewModel.getSelfStudyViewModel().MajorCourses(0); //刷新专业课列表
    }

    /**
     * ASYNC runs this off the main thread, and sticky delivers the last posted UserInfoEvent right
     * when init registers. The summary is fetched for the event's account rather than the locally
     * stored one.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onUserInfoEvent(UserInfoEvent event) {
        mViewModel.getStudySummary(event.getUserInfo().getAccount());
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.i(TAG, "onResume");

        // Reloads everything on each resume after lazyLoad has run, including the first, so that
        // first load runs twice.
        questDatas();
    }

    @OnClick(R.id.add_course)
    public void addCourse() {
        startActivity(new Intent(getActivity(), CourseRepositoryActivity.class));
    }

    @OnClick(R.id.clock_in)
    public void checkin() {
        mViewModel.getStudyRepository()
                .checkin()
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean data) {
                        checkinView.setText(CHECKEDOUT_TEXT);
                        checkinView.setEnabled(false);
                        checkinView.setBackgroundResource(R.drawable.gray_button_style);
                        ToolUtil.saveData("checkin", "1;" + (new Date()).getTime());
                        String account = ToolUtil.GetLocalAccount();
                        mViewModel.getStudySummary(account);
                        Toast.makeText(getContext(), "打卡成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 滑到底部时加载更多专业课
     */
    private RecyclerView.OnScrollListener loadMoreMajarCourse = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore() {
            mViewModel.getSelfStudyViewModel().loadMoreMajorCourses();
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in init.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Draws the icon to the left of the text at wDp×hDp converted to pixels. setCompoundDrawables
     * uses exactly the bounds set here rather than the drawable's intrinsic size.
     */
    private void drawLeftButtonSize(TextView tv, int res, int wDp, int hDp) {
        Drawable drawable = MyApplication.GetContext().getResources().getDrawable(res);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, DensityUtils.dp2px(MyApplication.GetContext(), wDp),
                DensityUtils.dp2px(MyApplication.GetContext(), hDp));
        tv.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * 下拉
     */
    private void pullDown() {
        String account = ToolUtil.GetLocalAccount();

        //获取学习摘要信息
        mViewModel.getStudySummary(account);
        //获取专业课列表
        mViewModel.getSelfStudyViewModel().MajorCourses(0);

        //获取选修课列表
        MutableLiveData<Map<String, CourseRepBean>> coursesLiveData = mViewModel.getSelfStudyViewModel()
                .dropDownOpenCourses();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coursesLiveData.observe(SelfStudyFragment.this, new Observer<Map<String, CourseRepBean>>() {
                    @Override
                    public void onChanged(Map<String, CourseRepBean> stringCourseRepBeanMap) {
                        //将获取下拉到的数据，缓存
                        mViewModel.getSelfStudyViewModel().setOriginalCourseList(stringCourseRepBeanMap);

                        // The packaged result is given to the adapter and the refresh indicator
                        // is stopped.
                        mViewModel.getSelfStudyViewModel().packageCoursesToList(stringCourseRepBeanMap)
                                .observe(SelfStudyFragment.this, new Observer<List<CourseRepBean>>() {
                                    @Override
                                    public void onChanged(List<CourseRepBean> courseRepBeans) {
                                        mOpenCourseAdapter.setData(courseRepBeans);
                                        pullToRefreshLayout.finishRefresh();
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * 上拉
     */
    private void pullUp() {
        // Fetches the next page of open courses and appends it to the grid instead of replacing
        // its contents.
        MutableLiveData<Map<String, CourseRepBean>> coursesLiveData = mViewModel.getSelfStudyViewModel()
                .dropUpOpenCourses();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coursesLiveData.observe(SelfStudyFragment.this, new Observer<Map<String, CourseRepBean>>() {
                    @Override
                    public void onChanged(Map<String, CourseRepBean> stringCourseRepBeanMap) {
                        // With no new data, only the load-more indicator is stopped.
                        if (stringCourseRepBeanMap == null || stringCourseRepBeanMap.isEmpty()) {
                            pullToRefreshLayout.finishLoadMore();
                            return;
                        }

                        //将上拉获取到的数据，缓存
                        if (mViewModel.getSelfStudyViewModel().getOriginalCourseList() == null) {
                            mViewModel.getSelfStudyViewModel().setOriginalCourseList(stringCourseRepBeanMap);
                        } else {
                            // putAll overwrites any entries whose keys are already cached with the
                            // newer page's values.
                            mViewModel.getSelfStudyViewModel().getOriginalCourseList().putAll(stringCourseRepBeanMap);
                        }

                        //将新加载的数据，追加到页面
                        mViewModel.getSelfStudyViewModel().packageCoursesToList(stringCourseRepBeanMap)
                                .observe(SelfStudyFragment.this, new Observer<List<CourseRepBean>>() {
                                    @Override
                                    public void onChanged(List<CourseRepBean> openCourseItemBeanList) {
                                        mOpenCourseAdapter.append(openCourseItemBeanList);
                                        // setTranslationY sets an absolute offset, so repeated
                                        // loads keep the grid at -20dp rather than shifting it
                                        // further each time.
                                        ViewCompat.setTranslationY(rcourseView, -DisplayUtil.dp2Px(getContext(), 20));
                                        pullToRefreshLayout.finishLoadMore();
                                    }
                                });
                    }
                });
            }
        });
    }


    @Override
    protected int setContentView() {
        // Layout resource used for this fragment's content.
        return R.layout.fragment_self_study;
    }

    /**
     * Callback for passing interactions from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
