package com.norrolix.suishi.ui.exclusivetest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Responses.ResponseAnswer;
import com.norrolix.suishi.Responses.ResponseSubject;
import com.norrolix.suishi.model.AnswerResult;
import com.norrolix.suishi.model.SubjectBean;
import com.norrolix.suishi.server_address.HttpQA;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The questions of one test, the position of the question shown and the answer chosen per
 * question. Network callbacks run off the main thread, so results are published with postValue.
 * The ability test is graded here from the right options that come with its questions; the course
 * assessment is graded by the server, and its reply is kept for the result page.
 */
public class ExclusiveTestViewModel extends ViewModel {
    private static final String TAG = "ExclusiveTestViewModel";
    private static final int PASS_SCORE = 60;

    private MutableLiveData<Boolean> requestSubjectsResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> requestAnswerResult = new MutableLiveData<>();
    private List<SubjectBean> subjectBeanList = new ArrayList<>();
    // Kept in insertion order, so the report lists the questions in the order they were answered.
    private Map<String, Integer> answerOptionMap = new LinkedHashMap<>();
    private int position = -1;
    private AnswerResult courseAnswerResult;

    public LiveData<Boolean> getRequestSubjectsResult() {
        return requestSubjectsResult;
    }

    public LiveData<Boolean> getRequestAnswerResult() {
        return requestAnswerResult;
    }

    public void requestAbilityTestSubjects() {
        HttpQA.requestQuestions(ToolUtil.GetLocalToken(), subjectsCallback);
    }

    public void requestCourseTestSubjects(int courseId) {
        HttpStudy.getCourseExamList(courseId, ToolUtil.GetLocalToken(), subjectsCallback);
    }

    // Both tests get their questions in the same shape: data is the list of questions.
    private final Callback subjectsCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            LogUtil.e(TAG, "request subjects: " + e.getMessage());
            requestSubjectsResult.postValue(false);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String resString = response.body().string();
            ResponseSubject responseSubject = (new Gson()).fromJson(resString, ResponseSubject.class);
            if (responseSubject.code == HttpCodes.SUCCESS.getValue() && responseSubject.subjectBeanList != null) {
                subjectBeanList = responseSubject.subjectBeanList;
                requestSubjectsResult.postValue(true);
            } else {
                LogUtil.e(TAG, "request subjects: " + responseSubject.message);
                requestSubjectsResult.postValue(false);
            }
        }
    };

    /**
     * Moves on to the next question; null (and no move) once the last one is reached.
     */
    public SubjectBean getNextSubject() {
        if (position + 1 >= subjectBeanList.size()) {
            return null;
        }
        position++;
        return subjectBeanList.get(position);
    }

    /**
     * Moves back to the previous question; null (and no move) at the first one.
     */
    public SubjectBean getPreSubject() {
        if (position <= 0) {
            return null;
        }
        position--;
        return subjectBeanList.get(position);
    }

    public int getPostion() {
        return position;
    }

    public int getTotalSubject() {
        return subjectBeanList.size();
    }

    public boolean notStartedTest() {
        return answerOptionMap.isEmpty();
    }

    /**
     * True once every question has an answer.
     */
    public boolean testOver() {
        return !subjectBeanList.isEmpty() && answerOptionMap.size() >= subjectBeanList.size();
    }

    public void recordSelectedAnswer(String id, int cid) {
        answerOptionMap.put(id, cid);
    }

    public Map<String, Integer> getAnswerOptionmMap() {
        return answerOptionMap;
    }

    public void courseTestAnswerResultReport(int courseId, String topic, String ans) {
        HttpStudy.answerResult(courseId, topic, ans, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "course test result: " + e.getMessage());
                requestAnswerResult.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resString = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(resString);
                    if (jsonObject.getInt("code") == HttpCodes.SUCCESS.getValue()) {
                        courseAnswerResult = (new Gson()).fromJson(jsonObject.getJSONObject("data").toString(), AnswerResult.class);
                        requestAnswerResult.postValue(true);
                    } else {
                        LogUtil.e(TAG, "course test result: " + jsonObject.optString("message"));
                        requestAnswerResult.postValue(false);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "course test result: " + e.getMessage());
                    requestAnswerResult.postValue(false);
                }
            }
        });
    }

    public void abilityTestAnswerResultReport(String questions, String answers) {
        HttpQA.answerResult(questions, answers, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "ability test result: " + e.getMessage());
                requestAnswerResult.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resString = response.body().string();
                ResponseAnswer responseAnswer = (new Gson()).fromJson(resString, ResponseAnswer.class);
                requestAnswerResult.postValue(responseAnswer.getCode() == HttpCodes.SUCCESS.getValue());
            }
        });
    }

    /**
     * The points the server gave for the course assessment (type 1).
     */
    public AnswerResult calcSourseTestAnswersResult() {
        AnswerResult answerResult = courseAnswerResult != null ? courseAnswerResult : new AnswerResult();
        answerResult.setType(1);
        return answerResult;
    }

    /**
     * The ability test's result (type 0): the share of right answers as a score out of 100, a pass
     * from PASS_SCORE on. The percentile line is taken from the same share, since the page opens
     * before the server has answered. A question without an answer counts as wrong.
     */
    public AnswerResult calcAbilityTestAnswersResult() {
        int right = 0;
        for (SubjectBean subjectBean : subjectBeanList) {
            Integer cid = answerOptionMap.get(subjectBean.getId());
            if (cid != null && cid == subjectBean.getAnswer()) {
                right++;
            }
        }
        int score = subjectBeanList.isEmpty() ? 0 : right * 100 / subjectBeanList.size();
        AnswerResult answerResult = new AnswerResult();
        answerResult.setType(0);
        answerResult.setScore(score);
        answerResult.setPass(score >= PASS_SCORE);
        answerResult.setModulus(score / 100f);
        return answerResult;
    }
}
