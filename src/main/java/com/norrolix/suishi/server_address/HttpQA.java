/*
 * Quiz requests against CommonUtil.serverAnswerUrl, each carrying the user token: fetch the
 * question list, check one answer, or submit a batch for a result. The token's position in the
 * arguments differs: it comes first in requestQuestions and checkAnswer but third in answerResult.
 */
package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

public class HttpQA {
    private static final String HTTP_QUESTIONS = CommonUtil.serverAnswerUrl + "/api/quiz/v1/questions";
    /**
     * Only a prefix ending in a slash; checkAnswer appends the id and "/answer", so id "7" gives
     * …/quiz/v1/7/answer.
     */
    private static final String HTTP_CHECK_ANSWER = CommonUtil.serverAnswerUrl + "/api/quiz/v1/";
    private static final String HTTP_ANSWER_RESULT = CommonUtil.serverAnswerUrl + "/api/quiz/v1/result";


    /**
     * 返回问题列表
     * @param callback request请求后的callback
     */
    public static void requestQuestions(String token,  Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.GetHttpTokenRequest(HTTP_QUESTIONS, params, token, callback);
    }

    /**
     * 校验问题答案
     * @param id 问题ID
     * @param answer 问题答案
     * @param callback request请求后的callback
     */
    public static void checkAnswer(String token, String id, int answer, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The chosen option index is sent as a decimal string, for example 2 becomes "2".
        params.put("answer", Integer.toString(answer));
        HttpUtil.PostHttpTokenRequest(HTTP_CHECK_ANSWER+ id + "/answer", params,token, callback);
    }

    /**
     * 答题结果
     * @param questions 问题IDS
     * @param answers 问题答案
     * @param callback request请求后的callback
     */
    public static void answerResult(String questions, String answers,String token, Callback callback) {
        // Both strings are sent exactly as given; this class does not pair, split or check them.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questions", questions);
        params.put("answers", answers);
        HttpUtil.PostHttpTokenRequest(HTTP_ANSWER_RESULT, params, token, callback);
    }
}
