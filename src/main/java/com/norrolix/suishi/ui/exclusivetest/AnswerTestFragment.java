/*
 * Runs the question-by-question test screen on top of ExclusiveTestViewModel, which holds the
 * subject list, the current position and the chosen answers. initialize sets up the option list
 * and two observers, then asks the view model for ability subjects (from 0) or course subjects
 * (from 1). When the subjects arrive the first one is shown. Each option click records the answer
 * and advances, the previous-question button steps back, and after the last question the joined
 * ids are reported. An ability test opens the result page at once, while a course test waits for
 * the report observer before computing and showing its result.
 */
package com.norrolix.suishi.ui.exclusivetest;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norrolix.suishi.R;
import com.norrolix.suishi.control.BaseFragment;
import com.norrolix.suishi.control.SpacesItemDecoration;
import com.norrolix.suishi.model.AnswerResult;
import com.norrolix.suishi.model.OptionContentBean;
import com.norrolix.suishi.model.SubjectBean;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.util.Map;

/**
 * Acts as the option list's click listener, so a tap on an option both records the answer and
 * moves on to the next question.
 */
public class AnswerTestFragment extends BaseFragment implements OptionContentAdapter.ItemClickListener{

    @BindView(R.id.option_list) RecyclerView optionView;
    @BindView(R.id.subject)TextView subjectView;
    @BindView(R.id.number_text)TextView numberView;
    @BindView(R.id.nestedscroll)NestedScrollView nestedScrollView;
    @BindView(R.id.last_question)Button lastQuestionView;
    @BindView(R.id.toolbar_title) TextView toolBarTitleView;
    @BindView(R.id.setting)TextView settingView;
    private OptionContentAdapter optionAdapter;
    private ExclusiveTestViewModel mViewModel;
    /**
     * 0 means ability test and 1 means course test; any other value requests no subjects at all.
     */
    private int mFrom;
    /**
     * Used only for course subject requests and course answer reports; stays 0 for ability tests.
     */
    private int mCourseId = 0;
    public AnswerTestFragment() {
    }

    /**
     * from and courseid go into the arguments, which the framework keeps when it recreates the
     * fragment through the no-arg constructor; onCreate reads them back.
     */
    public AnswerTestFragment(int from, int courseid) {
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putInt("course_id", courseid);
        setArguments(args);
    }

    public static AnswerTestFragment newInstance(int from, int courseid) {
        return new AnswerTestFragment(from, courseid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the no-arg constructor is called directly, so the fragment
        // must first have been built with from and courseid.
        mFrom = getArguments().getInt("from");
        mCourseId = getArguments().getInt("course_id");
    }

    @Override
    protected void initialize() {
        // Scoped to this fragment, so it is a separate instance from the view model
        // ExclusiveTestFragment fetches.
        mViewModel = ViewModelProviders.of(this).get(ExclusiveTestViewModel.class);
        subjectView.getPaint().setFakeBoldText(true);
        // Starts with no options; the subjects observer fills it once the request succeeds.
        optionAdapter = new OptionContentAdapter(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        optionView.addItemDecoration(new SpacesItemDecoration(ToolUtil.dip2px(getContext(),20)));
        optionView.setLayoutManager(linearLayoutManager);
        optionView.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the surrounding NestedScrollView instead
        // of scrolling on its own.
        optionView.setNestedScrollingEnabled(false);
        optionAdapter.setOnItemClickListener(this);
        optionView.setAdapter(optionAdapter);
        // 第一题
        mViewModel.getRequestSubjectsResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean subjectsResult) {
                // On a failed request no question is shown, but loadService.showSuccess below
                // still runs.
                if(subjectsResult){
                    // The first question is fetched with getNextSubject, the same call onItemClick
                    // uses to advance.
                    SubjectBean subjectBean = mViewModel.getNextSubject();
                    if(subjectBean != null){
                        subjectView.setText(subjectBean.getBody());
                        optionAdapter.setOptionContentBeanList(subjectBean.getCandidates());
                        optionAdapter.setId(subjectBean.getId());
                        int position = mViewModel.getPostion();
                        int totalSubject = mViewModel.getTotalSubject();
                        // position is zero-based and position+1 is added before the string join,
                        // so the first of 10 questions shows "1/10".
                        numberView.setText(position+1+"/"+totalSubject);
                        nestedScrollView.fullScroll(NestedScrollView.FOCUS_UP);
                        optionAdapter.notifyDataSetChanged();
                    }
                }
                loadService.showSuccess();
            }
        });


        mViewModel.getRequestAnswerResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LogUtil.i("answer",Boolean.toString(aBoolean));
                // Only course tests are handled here, because an ability test has already opened
                // its result page in onItemClick right after sending its report.
                if(aBoolean && mFrom == 1){
                    gotoAnswerResultPage(mViewModel.calcSourseTestAnswersResult());
                }
            }
        });

        if(mFrom == 0) {
            mViewModel.requestAbilityTestSubjects();
        }else if(mFrom == 1){
            mViewModel.requestCourseTestSubjects(mCourseId);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Course tests reuse the layout with their own toolbar title and without the setting
        // entry.
        if(mFrom == 1){
            toolBarTitleView.setText("课程考核");
            settingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick(R.id.last_question)
    public void LastQuestion(){
        // 当还没选择答案时，或者在第一题时，上一题按钮都不能点击
        if(mViewModel.notStartedTest()){
            return;
        }
        // With no earlier subject the button is disabled, and it is enabled again by the next
        // successful advance in onItemClick.
        SubjectBean subjectBean = mViewModel.getPreSubject();
        if(subjectBean != null) {
            optionAdapter.setOptionContentBeanList(subjectBean.getCandidates());
            optionAdapter.setId(subjectBean.getId());
            subjectView.setText(subjectBean.getBody());
            int position = mViewModel.getPostion();
            int totalSubject = mViewModel.getTotalSubject();
            numberView.setText(position + 1 + "/" + totalSubject);
            nestedScrollView.fullScroll(NestedScrollView.FOCUS_UP);
            optionAdapter.notifyDataSetChanged();
        }else{
            lastQuestionView.setEnabled(false);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_answer_test;
    }

    @Override
    public void onItemClick(OptionContentBean optionContentBean) {
        int cid = optionContentBean.getCid();
        // The answer is recorded against the id of the question being shown, held by the adapter,
        // before the adapter is switched to the next question.
        mViewModel.recordSelectedAnswer(optionAdapter.getId(),cid);
        SubjectBean subjectBean = mViewModel.getNextSubject();
        if(subjectBean != null) {
            lastQuestionView.setEnabled(true);
            subjectView.setText(subjectBean.getBody());
            optionAdapter.setOptionContentBeanList(subjectBean.getCandidates());
            optionAdapter.setId(subjectBean.getId());
            int position = mViewModel.getPostion();
            int totalSubject = mViewModel.getTotalSubject();
            numberView.setText(position + 1 + "/" + totalSubject);
            optionAdapter.notifyDataSetChanged();
            nestedScrollView.fullScroll(NestedScrollView.FOCUS_UP);
        }else if(mViewModel.testOver()){
            // Question ids and chosen option ids are built in one pass over the same entries, so
            // the nth value in each string belongs together; for example, entries 12→3 and 15→1
            // give "12,15" and "3,1".
            StringBuilder Ids = new StringBuilder();
            StringBuilder answerIds = new StringBuilder();
            Map<String,Integer> idsOption = mViewModel.getAnswerOptionmMap();
            for(Map.Entry<String,Integer> entry:idsOption.entrySet()){
                Ids.append(String.valueOf(entry.getKey()));
                Ids.append(",");
                answerIds.append(String.valueOf(entry.getValue()));
                answerIds.append(",");
            }
            // Drops the trailing comma; the check skips this when no answer was recorded, as
            // deleteCharAt on an empty builder would throw.
            if(!Ids.toString().isEmpty()) {
                Ids.deleteCharAt(Ids.length() - 1);
            }
            if(!answerIds.toString().isEmpty()) {
                answerIds.deleteCharAt(answerIds.length() - 1);
            }
            if(mFrom ==1){
                mViewModel.courseTestAnswerResultReport(mCourseId,Ids.toString(),answerIds.toString());
            }else if(mFrom == 0){
                // The ability result is computed locally right after sending, without waiting for
                // the report to finish.
                mViewModel.abilityTestAnswerResultReport(Ids.toString(),answerIds.toString());
                gotoAnswerResultPage(mViewModel.calcAbilityTestAnswersResult());
            }
        }
    }

    /**
     * The transaction goes on the back stack, so Back returns to the question screen.
     */
    private void gotoAnswerResultPage(AnswerResult answerResult){
        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack("AnswerNoticeFragment")
                .replace(R.id.container, AnswerNoticeFragment.newInstance(answerResult))
                .commit();
    }
}
