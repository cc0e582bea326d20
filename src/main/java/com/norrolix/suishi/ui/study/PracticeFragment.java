/*
 * Runs the practice tab of the study screen: it shows the learner's level, study days and score,
 * offers daily check-in, and switches between a team-enrollment page and a team hall that lists
 * team members and team tasks. Setup starts in lazyLoad, which calls init; init binds views,
 * builds both lists, registers observers, then calls questsData. questsData reads the team status
 * into the shared StudyViewModel, and the approved status chains into getTeamMembers. Homework
 * upload is a chain of calls: submitWork stores the task id, selWork opens the file picker,
 * onActivityResult confirms and uploads, and the upload's success callback submits the file URL
 * with the stored id.
 */
package com.norrolix.suishi.ui.study;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.R;
import com.norrolix.suishi.WebCoursewareShowActivity;
import com.norrolix.suishi.control.CustomDividerItem;
import com.norrolix.suishi.control.LazyFragment;
import com.norrolix.suishi.interfaces.OnUploadCloudListener;
import com.norrolix.suishi.interfaces.PreviewWorkInterface;
import com.norrolix.suishi.interfaces.SubmitWorkInterface;
import com.norrolix.suishi.interfaces.UploadWorkInterface;
import com.norrolix.suishi.model.TeamMember;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the submit and preview interfaces so that GroupCourseAdapter, which init constructs
 * with this for both arguments, can call submitWork and previewWork from its rows.
 */
public class PracticeFragment extends LazyFragment implements SubmitWorkInterface, PreviewWorkInterface {
    @BindView(R.id.level)
    TextView levelView;
    @BindView(R.id.study_days_title)
    TextView studyDaysTitleView;
    @BindView(R.id.study_days)
    TextView studyDaysView;

    @BindView(R.id.score_title)
    TextView scoreTitleView;
    @BindView(R.id.score)
    TextView scoreView;

    @BindView(R.id.clock_in)
    Button checkinView;

    @BindView(R.id.copywriting)
    TextView copywritingView;

    @BindView(R.id.enter)
    Button enterView;

    @BindView(R.id.group_course_list)
    RecyclerView gcView;

    @BindView(R.id.team_enter)
    View teamEnterPage;
    @BindView(R.id.team_hall)
    View teamHallPage;
    @BindView(R.id.team_title)
    TextView teamNameView;
    @BindView(R.id.team_score)
    TextView teamScoreView;
    @BindView(R.id.my_member_list)
    RecyclerView membersView;

    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;

    @BindView(R.id.members_layout)
    View memberLayout;
    @BindView(R.id.team_layout)
    View teamLayout;

    /**
     * The same code is passed to the picker in selWork and checked in onActivityResult, so the two
     * must stay equal or picked files are ignored.
     */
    private static final int REQUESTCODE_FROM_ACTIVITY = 1000;

    /**
     * Remote folder prefix handed to uploadWork for every homework file.
     */
    private static final String WORK_PATH = "works/anroid/";

    private static final String copywriting = "拒绝纸上谈兵\n打破认知壁垒\n打破认知壁垒";
    private static final String CHECKIN_TEXT = "打卡";
    private static final String CHECKEDOUT_TEXT = "已打卡";

    /**
     * Taken from the activity's ViewModelProvider in init, so the team status, team id and header
     * flag stored here outlive this fragment's view and are shared with anything else using the
     * same activity scope.
     */
    StudyViewModel mViewModel;
    private ApplicationViewModel appModel;

    /**
     * Kept as a field so the close and submit listeners built in enroll can dismiss it; each call
     * to enroll replaces it with a new dialog.
     */
    private AlertDialog teamDlg;

    private GroupCourseAdapter courseAdapter;
    private MemberAdapter memberAdapter;

    private String startDirectory = null;

    /**
     * Shown from the upload start callback and dismissed in either success or failed, so exactly
     * one of those two must run for the dialog to close.
     */
    ProgressDialog insertDialog;

    /**
     * Holds the task id from the latest submitWork call until the upload's success callback reads
     * it; the atomic gives that callback a current value even though its UI work has to be posted
     * with runOnUiThread.
     */
    AtomicInteger taskLastId = new AtomicInteger(0);
    public static PracticeFragment newInstance(String param1, String param2) {
        return new PracticeFragment();
    }

    public PracticeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * LazyFragment calls this hook; all view binding and data loading happens here rather than in
     * onCreate or onAttach, which only call super.
     */
    @Override
    protected void lazyLoad() {
        init();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * questsData only registers observers, so the refresh spinner is closed right after the
     * requests are issued, not when their results arrive.
     */
    private void pullDown() {
        questsData();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.finishRefresh();
            }
        });
    }


    /**
     * Load-more is turned off in init, so this only closes the footer indicator if the layout
     * calls it anyway.
     */
    private void pullUp() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.finishLoadMore();
            }
        });
    }
    /**
     * ButterKnife.bind must run first because every later step touches bound views; observes runs
     * before questsData so the refresh listener and summary observer are in place before the first
     * request.
     */
    private void init() {
        ButterKnife.bind(this, rootView);

        mViewModel = ViewModelProviders.of(getActivity()).get(StudyViewModel.class);
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        levelView.getPaint().setFakeBoldText(true);

        studyDaysTitleView.getPaint().setFakeBoldText(true);
        studyDaysView.getPaint().setFakeBoldText(true);

        copywritingView.setText(copywriting);
        copywritingView.getPaint().setFakeBoldText(true);

        memberAdapter = new MemberAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        membersView.setHasFixedSize(true);
        membersView.setLayoutManager(layoutManager);
        membersView.setNestedScrollingEnabled(false);
        CustomDividerItem decoration = new CustomDividerItem(getContext(), RecyclerView.VERTICAL);
        // Insets each member divider by 15dp on the left and right; the course list below uses the
        // same inset.
        decoration.getInternalDistance().left = ToolUtil.dip2px(getContext(), 15);
        decoration.getInternalDistance().right = ToolUtil.dip2px(getContext(), 15);
        membersView.addItemDecoration(decoration);
        membersView.setAdapter(memberAdapter);

        courseAdapter = new GroupCourseAdapter(this, this);
        LinearLayoutManager layoutManagerCourse = new LinearLayoutManager(getContext());
        gcView.setHasFixedSize(true);
        gcView.setLayoutManager(layoutManagerCourse);
        gcView.setNestedScrollingEnabled(false);
        CustomDividerItem decorationCourse = new CustomDividerItem(getContext(), RecyclerView.VERTICAL);
        decorationCourse.getInternalDistance().left = ToolUtil.dip2px(getContext(), 15);
        decorationCourse.getInternalDistance().right = ToolUtil.dip2px(getContext(), 15);
        gcView.addItemDecoration(decorationCourse);
        gcView.setAdapter(courseAdapter);

        // Only pull-down refresh is used; pullUp just closes the indicator.
        pullToRefreshLayout.setCanLoadMore(false);

        insertDialog = new ProgressDialog(getContext());
        insertDialog.setMessage("正在上传作业...");
        insertDialog.setCanceledOnTouchOutside(false);

        observes();

        questsData();
    }

    /**
     * Maps the server's team status onto the page. Role 1 marks the user as team header, which is
     * stored in the view model and passed to the course adapter. A status matching none of the
     * four values leaves the pages unchanged, but the load state is still set to success.
     */
    public void questsData() {
        mViewModel.queryTeamStatus().observe(this, teamStatus -> {
            boolean roleHeader = (teamStatus.getRole() == 1 ? true : false);
            mViewModel.setHeader(roleHeader);
            courseAdapter.setRoleHeader(roleHeader);

            int status = teamStatus.getStatus();

            if (StudyViewModel.TeamStatus.UNREQUEST.getValue() == status) {
                showTeamHall(false);
                mViewModel.setStatus(StudyViewModel.TeamStatus.UNREQUEST);
            } else if (StudyViewModel.TeamStatus.AUDIT.getValue() == status) {
                changeEnterStyle(true);
                mViewModel.setStatus(StudyViewModel.TeamStatus.AUDIT);
            } else if (StudyViewModel.TeamStatus.AUDIT_AND_APPROVAL.getValue() == status) {
                showTeamHall(true);
                changeEnterStyle(false);
                mViewModel.setStatus(StudyViewModel.TeamStatus.AUDIT_AND_APPROVAL);

                this.getTeamMembers();
            } else if (StudyViewModel.TeamStatus.AUDIT_FAILED.getValue() == status) {
                Toast.makeText(getContext(), "审核未通过，请重新填写", Toast.LENGTH_SHORT).show();
                showTeamHall(false);
                mViewModel.setStatus(StudyViewModel.TeamStatus.UNREQUEST);
            }

            // Runs after every branch, so the loading state clears whatever status came back.
            loadService.showSuccess();
        });

        // Only a true value changes the button, so a false value leaves whatever state it already
        // shows.
        mViewModel.getStudyRepository().isCheckedout().observe(this, checkedout -> {
            if (checkedout) {
                checkinView.setText(CHECKEDOUT_TEXT);
                checkinView.setEnabled(false);
                checkinView.setBackgroundResource(R.drawable.gray_button_style);
            }
        });
    }

    /**
     * Loads the approved team's data in steps: the team info gives the id, which is saved in the
     * view model and then used as a string for both the task list and the team situation queries.
     */
    public void getTeamMembers() {
        mViewModel.getTeamInfo().observe(this, teamInfo -> {
            int id = teamInfo.getId();
            mViewModel.setTeamId(id);
            String teamId = Integer.toString(id);

            mViewModel.getTeamTasks(teamId).observe(PracticeFragment.this, list -> {
                // A null task list leaves teamLayout in its current visibility and the adapter
                // unchanged.
                if (list != null) {
                    teamLayout.setVisibility(View.VISIBLE);
                    //加载任务列表
                    courseAdapter.setGroupCourseBeanList(list);
                    courseAdapter.notifyDataSetChanged();
                }
            });

            mViewModel.queryTeamSituation(teamId).observe(this, teamSituation -> {
                // The member section is made visible only once a situation result arrives.
                memberLayout.setVisibility(View.VISIBLE);

                teamNameView.setText(teamSituation.getName());
                teamScoreView.setText(Integer.toString(teamSituation.getScore()));

                List<TeamMember> memberList = teamSituation.getTeamMemberList();
                memberAdapter.setMemberBeanList(memberList);
                memberAdapter.notifyDataSetChanged();
            });

            // The enrollment-success popup needs both the approved status and
            // ToolUtil.getEnrollPopup() returning "0"; questsData sets the status before calling
            // this method, so the first condition holds on that path.
            if (mViewModel.getStatus() == StudyViewModel.TeamStatus.AUDIT_AND_APPROVAL &&
                    ToolUtil.getEnrollPopup().equals("0")) {
                EnrollSuccessDlg dlg = new EnrollSuccessDlg();
                dlg.setName(teamInfo.getName());
                dlg.enrollSuccess(getContext());
            }
        });
    }
    
    /**
     * true shows the team hall and hides the enter page; false does the reverse, and the two pages
     * are never visible together.
     */
    public void showTeamHall(boolean bShow) {
        if (bShow) {
            teamEnterPage.setVisibility(View.GONE);
            teamHallPage.setVisibility(View.VISIBLE);
        } else {
            teamEnterPage.setVisibility(View.VISIBLE);
            teamHallPage.setVisibility(View.GONE);
        }
    }

    /**
     * true gives the grey "under review" look; false gives the orange "enroll now" look that the
     * enroll flow starts from.
     */
    public void changeEnterStyle(boolean bText) {
        if (bText) {
            enterView.setBackgroundResource(R.drawable.gray_button_style2);
            enterView.setTextColor(Color.parseColor("#333333"));
            enterView.setText("人工审核中...");
        } else {
            enterView.setBackgroundResource(R.drawable.gradient_orangle_bk);
            enterView.setTextColor(Color.WHITE);
            enterView.setText("立即报名");
        }
    }

    /**
     * Acts on the status stored by questsData or enroll: approved opens the hall, not requested
     * opens the enroll form, pending shows a centred wait toast. The stored status is never
     * AUDIT_FAILED, so no fourth case is needed.
     */
    @OnClick(R.id.enter)
    public void enterTeam(View view) {
        if (mViewModel.getStatus() == StudyViewModel.TeamStatus.AUDIT_AND_APPROVAL) {
            showTeamHall(true);
        } else if (mViewModel.getStatus() == StudyViewModel.TeamStatus.UNREQUEST){
            enroll();
        } else if (mViewModel.getStatus() == StudyViewModel.TeamStatus.AUDIT) {
            Toast toast = Toast.makeText(getContext(), "审核通过时，会发通知您，请耐心等待！", Toast.LENGTH_SHORT);

            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    /**
     * Builds the enrollment dialog from team_enter_dlg. Submit requires a non-empty name and
     * WeChat id, checked in that order so only the first missing field is reported. A true result
     * marks the status as AUDIT and restyles the button, which makes enterTeam show the wait toast
     * next time.
     */
    public void enroll() {
        teamDlg = new AlertDialog.Builder(getContext()).create();

        View view = View.inflate(getContext(), R.layout.team_enter_dlg, null);

        EditText nameEdit = (EditText) view.findViewById(R.id.nameEdit);
        EditText wxEdit = (EditText) view.findViewById(R.id.wxEdit);

        View close = view.findViewById(R.id.close_layout);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teamDlg != null) {
                    teamDlg.dismiss();
                }
            }
        });

        Button submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEdit.getText().toString();
                String wx = wxEdit.getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (wx.isEmpty()) {
                    Toast.makeText(getContext(), "微信号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The team id is sent as 0.
                LiveData<Boolean> enrollObserver = mViewModel.enrollTeam(name, wx,0);

                // The result arrives asynchronously, so the dialog stays open until the observer
                // sees true; on false it stays open for another attempt.
                enrollObserver.observe(PracticeFragment.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean enroll) {
                        if (enroll) {
                            changeEnterStyle(true);
                            mViewModel.setStatus(StudyViewModel.TeamStatus.AUDIT);

                            if (teamDlg != null) {
                                teamDlg.dismiss();
                            }
                        } else {
                            Toast.makeText(getContext(), "报名出错", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Not cancelable, so the dialog closes only through the close area or a successful submit.
        teamDlg.setCancelable(false);
        teamDlg.setView(view);
        teamDlg.show();
    }

    /**
     * The summary observer also picks up the refreshed summary that checkin requests; for example,
     * lasting 12 is shown as "12 天".
     */
    public void observes() {
        mViewModel.getStudySummaryResult().observe(this, summary -> {
            levelView.setText(summary.getLevel());
            studyDaysView.setText(Integer.toString(summary.getLasting()) + " 天");
            scoreView.setText(Integer.toString(summary.getScore()));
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

    /**
     * Any emitted result, whatever its value, disables the button, stores "1;" followed by the
     * current epoch milliseconds under "checkin", and asks for a new summary for the local
     * account, which updates the views through the observer set up in observes.
     */
    @OnClick(R.id.clock_in)
    public void checkin() {
        mViewModel.getStudyRepository().checkin().observe(this, result -> {
            checkinView.setText(CHECKEDOUT_TEXT);
            checkinView.setEnabled(false);
            checkinView.setBackgroundResource(R.drawable.gray_button_style);

            ToolUtil.saveData("checkin", "1;" + new Date().getTime());

            String account = ToolUtil.GetLocalAccount();

            mViewModel.getStudySummary(account);

            Toast.makeText(getContext(), "打卡成功", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * resultCode is not checked; only the request code and a non-null intent are required, and the
     * chosen files come from the "paths" string-list extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_FROM_ACTIVITY) {
            if (data == null) {
                return;
            }

            List<String> paths = data.getStringArrayListExtra("paths");
            if (!paths.isEmpty()) {
                sumitWorkConfirmBox(() -> {
                    // The picker is limited to one file in selWork, so this loop normally runs
                    // once.
                    for(String filename : paths) {
                        mViewModel.getUploadOpt().uploadWork(getContext(), filename, WORK_PATH, new OnUploadCloudListener() {
                            @Override
                            public void start() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        insertDialog.show();
                                    }
                                });
                            }

                            @Override
                            public void success(String url) {
                                // The task id is read when the upload succeeds, not when it
                                // starts, so it belongs to whichever submitWork call ran last.
                                int task_id = taskLastId.get();
                                // The URL from the upload listener is passed through
                                // ToolUtil.addHttpPrefix before being submitted with the task.
                                String httpUrl = ToolUtil.addHttpPrefix(url);

                                MutableLiveData<Boolean> retVal = mViewModel.submitWork(httpUrl, task_id);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The progress dialog is dismissed here on success and
                                        // in failed() on failure.
                                        insertDialog.dismiss();
                                        // LiveData.observe must be called on the main thread,
                                        // which is why the observer is registered inside this
                                        // Runnable instead of directly in the callback.
                                        retVal.observe(PracticeFragment.this, b -> {
                                            if (b) {
                                                Toast.makeText(getContext(), "上传作业成功", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getContext(), "上传作业失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void failed(String error) {
                                // The listener's error string is shown to the user as it is.
                                getActivity().runOnUiThread(() -> {
                                    insertDialog.dismiss();
                                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                                });
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The upload callback runs only when the positive button is pressed; cancel just dismisses,
     * and the dialog can't be closed by tapping outside or pressing back.
     */
    public void sumitWorkConfirmBox(UploadWorkInterface uploadWorkInterface) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (uploadWorkInterface != null) {
                    uploadWorkInterface.uploadWork();
                }
            }
        });

        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setMessage("作业确认要上传吗？");
        alertDialog.setTitle("提示");
        alertDialog.show();
    }

    /**
     * Opens the picker in single-file mode with at most one pick, starting in the Download folder;
     * 500 * 1024 is 512000 bytes, the size limit used for filtering. The chosen path comes back
     * through onActivityResult under REQUESTCODE_FROM_ACTIVITY.
     */
    public void selWork() {
        new LFilePicker()
                .withSupportFragment(this)
                .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                .withTitle("文件选择")
                .withIconStyle(1)
                .withMutilyMode(false)
                .withMaxNum(1)
                .withStartPath("/storage/emulated/0/Download")//指定初始显示路径
                .withNotFoundBooks("至少选择一个文件")
                .withIsGreater(false)//过滤文件大小 小于指定大小的文件
                .withFileSize(500 * 1024)//指定文件大小为500K
                .start();
    }

    /**
     * Called from the course list with the task's id; the id must be stored before the picker
     * opens because the upload success callback reads it later.
     */
    @Override
    public void submitWork(int id) {
        taskLastId.set(id);
        selWork();
    }

    /**
     * Opens the submitted work in WebCoursewareShowActivity with fixed labels for course and
     * lesson and a starting progress of 0.
     */
    @Override
    public void previewWork(String url) {
        Intent intent = new Intent(getActivity(), WebCoursewareShowActivity.class);
        intent.putExtra("course", "任务");
        intent.putExtra("lesson", "任务");
        intent.putExtra("url", url);
        intent.putExtra("progress", 0f);

        startActivity(intent);
    }

    /**
     * Gives LazyFragment the layout to inflate as rootView, which init later binds.
     */
    @Override
    protected int setContentView() {
        return R.layout.fragment_practice;
    }
}
