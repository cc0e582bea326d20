/*
 * Shows the outcome of a finished test from an AnswerResult passed in through the fragment
 * arguments. onCreateView binds the views, reads the result back and chooses a layout by the
 * result's type. Type 0 goes through notice, which shows pass or fail with the score and a
 * percentile. Type 1 hides the ability and description lines and shows only the points earned. The
 * entry button then routes by the same type and by the pass flag that notice stored, and always
 * finishes the host activity.
 */
package com.norrolix.suishi.ui.exclusivetest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.AnswerResult;

public class AnswerNoticeFragment extends Fragment {
    @BindView(R.id.professional_title)TextView professionalTitleView;
    @BindView(R.id.result_score)TextView resultScoreView;
    @BindView(R.id.ability)TextView abilityView;
    @BindView(R.id.reuslt_desc)TextView reusltDescView;
    @BindView(R.id.entry) Button entryView;
    @BindView(R.id.poster) ImageView posterView;
    private View rootView;
    /**
     * Set only by notice, so it stays false for type 1 results and for results of any other type;
     * entryMainPage reads it only for type 0.
     */
    private boolean mPass = false;
    private AnswerResult mAnswerResult;
    /**
     * The result travels as a Serializable in the arguments so it survives the framework
     * recreating the fragment; onCreateView reads it back under the same "answer" key.
     */
    public static AnswerNoticeFragment newInstance(AnswerResult answerResult){
        AnswerNoticeFragment fragment = new AnswerNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("answer", answerResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_answer_notice,container,false);
        ButterKnife.bind(this,rootView);
        // Null when the fragment was built without newInstance; then every view keeps its layout
        // defaults.
        mAnswerResult = (AnswerResult)getArguments().getSerializable("answer");
        professionalTitleView.getPaint().setFakeBoldText(true);
        resultScoreView.getPaint().setFakeBoldText(true);
        abilityView.getPaint().setFakeBoldText(true);
        reusltDescView.getPaint().setFakeBoldText(true);
        entryView.getPaint().setFakeBoldText(true);
        if(mAnswerResult != null) {
            // A type other than 0 or 1 also leaves the layout untouched.
            if(mAnswerResult.getType() == 0) {
                notice(mAnswerResult);
            }else if(mAnswerResult.getType() == 1){
                reusltDescView.setVisibility(View.GONE);
                abilityView.setVisibility(View.GONE);
                professionalTitleView.setText("考核结束");
                resultScoreView.setText("获得积分："+mAnswerResult.getScore());
                entryView.setText("返回");
            }
        }
        return rootView;
    }


    public void notice(AnswerResult answerResult){
        mPass = answerResult.isPass();
        if(mPass){
            posterView.setImageResource(R.mipmap.test_pass);
            int score = answerResult.getScore();
            resultScoreView.setText("测试结果："+score+"分");
            float modulus = answerResult.getModulus();
            // modulus is used as a fraction: 0.736 becomes 73.6, which the cast truncates to 73,
            // so the text shows 73%; values are truncated, not rounded.
            int percent = (int)(modulus*100);
            reusltDescView.setText("超过"+percent+"%人");
        }else{
            // On failure the button becomes a retest button, matching entryMainPage, which opens
            // ExclusiveTestActivity when mPass is false.
            entryView.setText(R.string.retest);
            posterView.setImageResource(R.mipmap.test_fail);
            int score = answerResult.getScore();
            resultScoreView.setText("测试结果："+score+"分");
            reusltDescView.setVisibility(View.GONE);
            professionalTitleView.setText("很遗憾");
            professionalTitleView.setTextColor(Color.BLACK);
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

    @OnClick(R.id.entry)
    public void entryMainPage(){
        // For a type 1 result or a null result, no new screen is started and the host activity
        // just finishes.
        if(mAnswerResult != null && mAnswerResult.getType() == 0) {
            if (mPass) {
                startActivity(new Intent(getContext(), MainActivity.class));
            } else {
                startActivity(new Intent(getContext(), ExclusiveTestActivity.class));
            }
        }
        getActivity().finish();
    }
}
