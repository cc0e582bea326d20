/*
 * Shows one course: a header with cover, name, description, learner count, score and price, plus a
 * list of lessons, a pay-or-add area and an exam button. onActivityCreated reads the arguments
 * from newInstance and wires the toolbar, the list and the LiveData observers. Every load then
 * goes through questDatas, triggered by onResume, pull-to-refresh and StudyRecordEvent, and the
 * observers write the results into the views. Payment and add results arrive through the view
 * model's add result or through PayEvent on EventBus. Both switch the screen to the state with the
 * exam button shown and the pay area hidden.
 */
package com.norrolix.suishi.ui.courselearning;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.WebCoursewareShowActivity;
import com.norrolix.suishi.alipay.AliPay;
import com.norrolix.suishi.control.SpacesItemDecoration;
import com.norrolix.suishi.events.StudyRecordEvent;
import com.norrolix.suishi.interfaces.CourseStudyClickInterface;
import com.norrolix.suishi.model.CourseInfoBean;
import com.norrolix.suishi.model.CoursewareBean;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.ui.common.SafeDialog;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;
import com.norrolix.suishi.wxapi.PayEvent;
import com.norrolix.suishi.wxapi.WxPay;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class CourseLearningFragment extends Fragment implements CourseStudyClickInterface {

    private static final String TAG = "CourseLearningFragment";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.course_learn_list)
    RecyclerView courseLearnView;
    private CourseLearnAdapter courseLearnAdapter;

    @BindView(R.id.head)
    ImageView coverView;
    @BindView(R.id.nickname)
    TextView courseNameView;
    @BindView(R.id.comment)
    TextView courseDescView;
    @BindView(R.id.notice)
    TextView participantsView;
    @BindView(R.id.course_price)
    TextView coursePriceTv;
    @BindView(R.id.dicount_price)
    TextView dicountPriceTv;
    @BindView(R.id.course_price_line)
    View coursePriceLineView;
    @BindView(R.id.score)
    Button scoreView;

    /**
     * Starts from the pay_status argument and turns true once a PayEvent with res 0 arrives. It
     * decides both the price display and whether tapping the pay area opens the payment dialog.
     */
    private boolean mCoursePayStatus;

    private Unbinder unbinder;
    private View rootView;
    @BindView(R.id.readly_examine)
    Button readlyView;

    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;

    private CourseLearningViewModel mViewModel;
    private ApplicationViewModel appModel;

    /**
     * Set only by the course-info observer. payCourse, readlyExamine and the exam launch read its
     * id and name; the first two do nothing until that load has delivered.
     */
    private CourseInfoBean mCourseInfoBean;

    @BindView(R.id.pay_area)
    RelativeLayout mPayRl;
    @BindView(R.id.raw_price_area)
    RelativeLayout mRawPriceRl;

    private String mCourseName;


    /**
     * Created on the first pay-result request and reused for every later one.
     */
    private Dialog mPayResultDialog;
    private View mPayResultDialogView;
    private TextView mOkTv;

    /**
     * The three values go into the arguments bundle, and onActivityCreated reads them back under
     * the same keys.
     */
    public static CourseLearningFragment newInstance(String courseName, int studyStatus, boolean payStatus) {
        CourseLearningFragment fragment = new CourseLearningFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", courseName);
        bundle.putInt("study_status", studyStatus);
        bundle.putBoolean("pay_status", payStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are bound here so that onActivityCreated, which runs later, can use every
        // @BindView field.
        rootView = inflater.inflate(R.layout.course_learning_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewModel = ViewModelProviders.of(this).get(CourseLearningViewModel.class);
        appModel = ViewModelProviders.of(CourseLearningFragment.this).get(ApplicationViewModel.class);

        Bundle bundle = getArguments();
        mCourseName = bundle.getString("name");
        int studyStatus = bundle.getInt("study_status");
        mCoursePayStatus = bundle.getBoolean("pay_status");

        // The view model keeps the course name, and every later request takes it from there rather
        // than from mCourseName.
        mViewModel.setCourseName(mCourseName);
        mViewModel.setStudyStatus(studyStatus);

        // Status 0 hides the exam button, while 1 and 2 show it and hide the pay area. Any other
        // value leaves both views as the layout declares them.
        switch (studyStatus) {
            case 0: {
                switchShowView(true);
                break;
            }
            case 1: {
                switchShowView(false);
                break;
            }
            case 2: {
                switchShowView(false);
                break;
            }
        }

        // The host activity must be a BaseActivity. The toolbar becomes its action bar so the home
        // arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText("专业课程");
        toolbarTitle.getPaint().setFakeBoldText(true);

        courseNameView.getPaint().setFakeBoldText(true);

        courseLearnAdapter = new CourseLearnAdapter();
        // Row taps come back to onItemClick in this fragment.
        courseLearnAdapter.setCourseStudyClickInterface(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        courseLearnView.setHasFixedSize(true);
        courseLearnView.setLayoutManager(layoutManager);
        // A 15dp gap is converted to pixels for the current screen density before being placed
        // between rows.
        courseLearnView.addItemDecoration(new SpacesItemDecoration(ToolUtil.dip2px(getContext(), 15.0F)));
        courseLearnView.setAdapter(courseLearnAdapter);


        // This runs after switchShowView. A paid course hides the pay area here, and an unpaid one
        // shows it again even if status 1 or 2 hid it above.
        if (mCoursePayStatus) {
            mPayRl.setVisibility(View.GONE);
        } else {
            mPayRl.setVisibility(View.VISIBLE);
        }

        // Registers the LiveData observers and the pull-to-refresh listener; the data requests
        // themselves start in onResume.
        observes();

        // Matched by the unregister in onDestroyView. Until then both onEvent methods receive
        // StudyRecordEvent and PayEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // mViewModel is only assigned in onActivityCreated, and this check skips loading until
        // that has happened.
        if (mViewModel != null) {
            questDatas();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, then unregisters the EventBus handlers that touch those
        // views.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow closes the whole host activity.
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe
    public void onEvent(StudyRecordEvent event) {
        questDatas();
    }

    /**
     * Issues two independent requests. Each result reaches its own observer in observes, in
     * whatever order they arrive.
     */
    public void questDatas() {
        mViewModel.getCourseInfo(mViewModel.getCourseName());
        mViewModel.getCoursewares(mViewModel.getCourseName());
    }

    public void observes() {
        // On success this shows the exam button and hides the pay area. It also broadcasts
        // CommonUtil.studyBroadcastCode with major set to true. A failure only shows a toast.
        mViewModel.getAddResult().observe(CourseLearningFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if (success) {
                    switchShowView(false);

                    Intent it = new Intent();
                    it.setAction(CommonUtil.studyBroadcastCode); // 设置code
                    it.putExtra("major", true);
                    getActivity().sendBroadcast(it); // 发送广播
                } else {
                    Toast toast = Toast.makeText(CourseLearningFragment.this.getContext(), "添加课程失败", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // Replaces the adapter's list by reference and redraws every row. A null list makes the
        // adapter report zero rows.
        mViewModel.getCoursewareResult().observe(CourseLearningFragment.this, new Observer<List<CoursewareBean>>() {
            @Override
            public void onChanged(List<CoursewareBean> courseItemBeans) {
                courseLearnAdapter.setCourseItemBeanList(courseItemBeans);
                courseLearnAdapter.notifyDataSetChanged();
            }
        });

        mViewModel.getCourseInfoReault().observe(CourseLearningFragment.this, new Observer<CourseInfoBean>() {
            @Override
            public void onChanged(CourseInfoBean courseInfoBean) {

                mCourseInfoBean = courseInfoBean;

                //显示封面
                loadCover(courseInfoBean.getCover(), coverView);
                //显示名字
                courseNameView.setText(courseInfoBean.getName());
                //描述
                courseDescView.setText(courseInfoBean.getDesc());
                //学习人数
                participantsView.setText(courseInfoBean.getParticipants() + "人已学习");
                //积分
                scoreView.setText("积分 " + courseInfoBean.getScore());

                // The price row shows only when getIsFree() is non-zero and the course is not
                // paid. Then the discount text gets the course_price_pre prefix and the raw price
                // gets a currency sign. Otherwise the same TextView shows add_course and the raw
                // price row is hidden.
                if (courseInfoBean.getIsFree() != 0 && mCoursePayStatus == false) {
                    mRawPriceRl.setVisibility(View.VISIBLE);
                    dicountPriceTv.setText(CourseLearningFragment.this.getContext().getApplicationContext().getResources()
                            .getString(R.string.course_price_pre) + courseInfoBean.getDiscountPrice());
                    coursePriceTv.setText("￥" + courseInfoBean.getPrice());
                } else {
                    dicountPriceTv.setText(R.string.add_course);
                    mRawPriceRl.setVisibility(View.GONE);
                }

            }
        });

        // Pull-down reloads the data and ends its indicator. Load-more does nothing except end its
        // own indicator.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {

            @Override
            public void refresh() {
                CourseLearningFragment.this.pullDown();
            }

            @Override
            public void loadMore() {
                CourseLearningFragment.this.pullUp();
            }

        });

    }

    private void addCourse() {
        String name = mViewModel.getCourseName();
        mViewModel.addCourse(name);
    }

    private void loadCover(String url, ImageView imageView) {
        GlideHelper.setRoundImgUrlWithRefererHeader(url, imageView, 5.0F);
    }

    private void switchShowView(boolean type) {
        if (type) {
            readlyView.setVisibility(View.GONE);
        } else {
            readlyView.setVisibility(View.VISIBLE);
            mPayRl.setVisibility(View.GONE);
        }
    }

    /**
     * finishRefresh is posted right after the requests are sent, so the indicator closes without
     * waiting for the results.
     */
    private void pullDown() {
        questDatas();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    private void pullUp() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onItemClick(String name, String url, float progress) {
        // A row without a URL is not opened; the user gets the pay_then_study toast instead.
        if (url != null && !url.isEmpty()) {
            // The course name comes from the view model and the lesson name from the tapped row's
            // title. Progress is passed through unchanged from the bean.
            Intent intent = new Intent(getActivity(), WebCoursewareShowActivity.class);
            intent.putExtra("course", mViewModel.getCourseName());
            intent.putExtra("lesson", name);
            intent.putExtra("url", url);
            intent.putExtra("progress", progress);
            startActivity(intent);
        } else {
            LogUtil.i("@@@", "onItemClick name: " + name + " url: " + url);
            Toast toast = Toast.makeText(getContext(), R.string.pay_then_study, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @OnClick(R.id.pay_area)
    public void payCourse() {
        // Uses the same test as the price display. A non-zero getIsFree() on an unpaid course
        // opens the payment dialog; otherwise the course is added directly through the view model.
        // Before the course info has come, a tap does nothing.
        if (mCourseInfoBean == null) {
            return;
        }
        if (mCourseInfoBean.getIsFree() != 0 && mCoursePayStatus == false) {
            showPayDialog();
        } else {
            addCourse();
        }
    }

    /**
     * Each payment item starts a payment only when course info has loaded with an id above 0.
     * Every button dismisses the dialog whether or not a payment started, and no result is handled
     * here.
     */
    private void showPayDialog() {

        View pay_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pay, null);
        AlertDialog.Builder choice_dialog = new AlertDialog.Builder(
                getActivity(), R.style.Common_Dialog);
        choice_dialog.setView(pay_view);
        AlertDialog dialog = choice_dialog.create();

        RelativeLayout weixin_button = (RelativeLayout) pay_view.findViewById(R.id.weixin_pay_item);

        RelativeLayout ali_button = (RelativeLayout) pay_view.findViewById(R.id.ali_pay_item);

        TextView cancel_button = (TextView) pay_view.findViewById(R.id.cancel_pay);
        weixin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCourseInfoBean != null && mCourseInfoBean.getId() > 0) {
                    LogUtil.i(TAG, "mCourseInfoBean.getId()" + mCourseInfoBean.getId());
                    WxPay.getInstance().SendPayReq(mCourseInfoBean.getId());
                }
                dialog.dismiss();
            }
        });
        ali_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCourseInfoBean != null && mCourseInfoBean.getId() > 0) {
                    AliPay.getInstance().requestPay(mCourseInfoBean.getId(), getActivity());
                    LogUtil.i(TAG, "mCourseInfoBean.getId()" + mCourseInfoBean.getId());
                }
                dialog.dismiss();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Subscribe
    public void onEvent(PayEvent event) {
        LogUtil.i("Course Learning PayEvent", event.toString());
        // A payType of 1 shows the result dialog. A res of 0 separately switches to the paid
        // state, so one event can do both.
        if (event.payType == 1) {
            showPayResultDialog();
        }
        if (event.res == 0) {
            switchShowView(false);

            // Setting the flag makes later pay-area taps and course-info refreshes treat the
            // course as paid.
            mCoursePayStatus = true;
            mPayRl.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.readly_examine)
    public void readlyExamine() {
        // The exam list is requested with the local token. OkHttp callbacks do not run on the UI
        // thread, so every UI effect below goes through runOnUiThread. Before the course info has
        // come, a tap does nothing.
        if (mCourseInfoBean == null) {
            return;
        }
        HttpStudy.getCourseExamList(
                mCourseInfoBean.getId(),
                ToolUtil.GetLocalToken(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String responseBody = response.body().string();
                        LogUtil.i(TAG, "getCourseExamList: " + responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            int code = jsonObject.getInt("code");
                            // A success code with a non-empty data array opens the exam, and an
                            // empty array shows a toast. The XAM_PERCENT_ONE_MONTH code gets its
                            // own toast, and any other code does nothing.
                            if (code == HttpCodes.SUCCESS.getValue()) {
                                JSONArray list = jsonObject.getJSONArray("data");
                                // If the data key is missing, getJSONArray throws rather than
                                // returning null, and control ends in the catch below.
                                if (list == null || list.length() == 0) {
                                    showToast("考核课程为空");
                                } else {
                                    startExclusiveTestActivity();
                                }
                            } else if (code == HttpCodes.XAM_PERCENT_ONE_MONTH.getValue()) { // 一个月内仅可以测试一次
                                showToast("一个月内仅可以测试一次");
                            }
                        } catch (Exception e) {
                            // Parse errors, including a missing code key, are only logged.
                            LogUtil.e(TAG, "Exclusive Test exception: " + e.getMessage());
                        }
                    }
                }
        );
    }

    private void startExclusiveTestActivity() {
        // getActivity() is null once the fragment is detached, and a late response then does
        // nothing.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), ExclusiveTestActivity.class);
                    intent.putExtra("from", 1);
                    // The id and the name wrapped as << name >> are read from mCourseInfoBean when
                    // the Runnable runs, not when the response arrived.
                    intent.putExtra("course_id", mCourseInfoBean.getId());
                    intent.putExtra("tips", "<< " + mCourseInfoBean.getName() + " >>");
                    startActivity(intent);
                }
            });
        }
    }

    private void showToast(final String tips) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showPayResultDialog() {
        // The dialog and its view are built once. Later calls only show it again if it is not
        // already on screen.
        if (mPayResultDialog == null) {
            mPayResultDialogView = this.getActivity().getLayoutInflater().inflate(R.layout.pay_result, null);
            mOkTv = (TextView) mPayResultDialogView.findViewById(R.id.ok_btn);
            mOkTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mPayResultDialog.dismiss();
                }
            });

            // The dialog window is sized MATCH_PARENT in both directions with a transparent
            // background. Touching outside its content cancels it.
            mPayResultDialog = new SafeDialog(getActivity(), R.style.Common_Dialog);
            mPayResultDialog.setCanceledOnTouchOutside(true);
            mPayResultDialog.setContentView(mPayResultDialogView);
            Window window = mPayResultDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        if (!mPayResultDialog.isShowing()) {
            mPayResultDialog.show();
        }
    }

}
