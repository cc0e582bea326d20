/*
 * Shows the intro screen before a test, with a title and a tips text taken from the arguments, and
 * starts the test when the start button is clicked. The arguments also carry the test origin and a
 * course id, which are only passed on to the AnswerTestFragment that replaces this screen. With no
 * arguments given, newInstance uses from 0, the built-in slogan and course id 0.
 */
package com.norrolix.suishi.ui.exclusivetest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.R;

public class ExclusiveTestFragment extends Fragment {


    private ExclusiveTestViewModel mViewModel;
    private View rootView;
    private String mTips = null;
    private int mCourseId = 0;
    /**
     * 0 for the ability test; 1 changes the title and text size here and makes AnswerTestFragment
     * run a course test.
     */
    private int mFrom = 0;

    @BindView(R.id.title) TextView titileView;
    @BindView(R.id.slogan) TextView sloganView;

    /**
     * Default tips text, shown by the no-argument newInstance.
     */
    private static final String slogan = "随拾旨在打造一个高素质的职业提升平台,为确保用户之间的认知处于大致相当的水平,请您认真完成以下测试题目。\n\n" +
            "我们也会依据您的测验结果，给您针对性的制定相应的提升计划，并给您推荐新的优秀伙伴。";



    public static ExclusiveTestFragment newInstance() {
        return newInstance(0, slogan, 0);
    }

    public static ExclusiveTestFragment newInstance(int from, String tips, int course_id) {
        return new ExclusiveTestFragment(from, tips, course_id);
    }

    /** Used by the framework when it recreates the fragment; onCreate reads the arguments back. */
    public ExclusiveTestFragment() {
    }

    public ExclusiveTestFragment(int from, String tips, int course_id){
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putString("tips", tips);
        args.putInt("course_id", course_id);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the no-arg constructor is called directly, so the fragment
        // must be created through newInstance or the three-argument constructor.
        mFrom = getArguments().getInt("from");
        mTips = getArguments().getString("tips");
        mCourseId = getArguments().getInt("course_id");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exclusive_test_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here rather than in onCreateView, so the bound fields can only be used
        // from this point on.
        ButterKnife.bind(this, rootView);
        mViewModel = ViewModelProviders.of(this).get(ExclusiveTestViewModel.class);
        titileView.getPaint().setFakeBoldText(true);
        if (mFrom == 1) {
            titileView.setText("课程考核");
            sloganView.setTextSize(20);
        }
        // A null tips string, as from newInstance(from, null, id), leaves the slogan view blank.
        sloganView.setText(mTips);
    }

    @OnClick(R.id.start)
    public void startTesting() {
        // The transaction goes on the back stack, so Back from the question screen returns to this
        // intro.
        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack("AnswerTestFragment")
                .replace(R.id.container, AnswerTestFragment.newInstance(mFrom, mCourseId))
                .commit();
    }

}
