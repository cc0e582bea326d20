// Stands in for the backend's quiz (ability test) and course-exam endpoints; the questions come from seed.json's "quiz" key.
package com.norrolix.suishi.backend;

import com.google.gson.Gson;
import com.norrolix.suishi.backend.Store.Account;
import com.norrolix.suishi.util.HttpCodes;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrolix.suishi.backend.BackendServer.fail;
import static com.norrolix.suishi.backend.BackendServer.ok;

/**
 * /api/quiz/v1/* (the ability test: questions with their right option, the result sets the
 * account's quizClear on a pass) and /api/study/v1/exam/* (course exams: questions without the
 * right option, graded here into points; one exam per course and account a month).
 */
public class QuizApi {
    private static final String QUIZ = "/api/quiz/v1/";
    private static final String EXAM = "/api/study/v1/exam/";
    static final int PASS_SCORE = 60;
    static final int POINTS_PER_RIGHT = 10;
    static final long EXAM_INTERVAL = 30L * 24 * 3600 * 1000;

    static class Option {
        int cid;
        String content;
    }

    static class Question {
        String id;
        String body;
        List<Option> candidates = new ArrayList<>();
        int answer;
    }

    /** seed.json's "quiz" key: the ability questions and each course's exam by course id. */
    static class Quiz {
        List<Question> ability = new ArrayList<>();
        Map<String, List<Question>> exams = new HashMap<>();
    }

    private static class Seed {
        Quiz quiz = new Quiz();
    }

    private final Quiz quiz;
    /** The ability-test scores handed in, for the percentile. */
    private final List<Integer> scores = new ArrayList<>();
    /** When an account last took each course's exam: "account/courseId" -> ms. */
    private final Map<String, Long> lastExam = new HashMap<>();

    private QuizApi(Quiz quiz) {
        this.quiz = quiz;
    }

    public static void register(BackendServer s) {
        Store st = s.store();
        Seed seed = new Gson().fromJson(new InputStreamReader(
                QuizApi.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), Seed.class);
        QuizApi q = new QuizApi(seed.quiz != null ? seed.quiz : new Quiz());

        s.get(QUIZ + "questions", r -> {
            r.requireAccount();
            return ok(q.quiz.ability);
        });

        s.post(QUIZ + "{id}/answer", r -> {
            r.requireAccount();
            Question question = find(q.quiz.ability, r.path("id"));
            if (question == null) return fail(HttpCodes.NOT_FOUND, "题目不存在");
            return ok(String.valueOf(question.answer).equals(r.param("answer")));
        });

        s.post(QUIZ + "result", r -> {
            Account a = st.account(r.requireAccount());
            Map<String, Integer> answers = answers(r.param("questions"), r.param("answers"));
            if (answers == null) return fail(HttpCodes.FAILED, "题目与答案不符");
            List<Question> questions = q.quiz.ability;
            int score = questions.isEmpty() ? 0 : right(questions, answers) * 100 / questions.size();
            int lower = 0;
            for (int other : q.scores) {
                if (other < score) lower++;
            }
            q.scores.add(score);
            if (score >= PASS_SCORE) a.quizClear = 1;
            return ok(result(score, score, q.scores.size() == 1 ? 0f : (float) lower / (q.scores.size() - 1), 0));
        });

        s.get(EXAM + "gen", r -> {
            String account = r.requireAccount();
            String courseId = r.param("courseId");
            q.checkInterval(account, courseId);
            List<Question> exam = q.quiz.exams.get(courseId);
            List<Map<String, Object>> data = new ArrayList<>();
            if (exam != null) {
                // The right option stays on the server.
                for (Question question : exam) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", question.id);
                    m.put("body", question.body);
                    m.put("candidates", question.candidates);
                    data.add(m);
                }
            }
            return ok(data);
        });

        s.post(EXAM + "cal/grade", r -> {
            String account = r.requireAccount();
            String courseId = r.param("courseId");
            List<Question> exam = q.quiz.exams.get(courseId);
            if (exam == null || exam.isEmpty()) return fail(HttpCodes.NOT_FOUND, "考核课程为空");
            q.checkInterval(account, courseId);
            Map<String, Integer> answers = answers(r.param("topic"), r.param("ans"));
            if (answers == null) return fail(HttpCodes.FAILED, "题目与答案不符");
            int right = right(exam, answers);
            int earned = right * POINTS_PER_RIGHT;
            int score = right * 100 / exam.size();
            StudyApi.of(s).examGraded(account, courseId, earned, score >= PASS_SCORE);
            q.lastExam.put(account + "/" + courseId, System.currentTimeMillis());
            return ok(result(earned, score, (float) right / exam.size(), 1));
        });
    }

    private void checkInterval(String account, String courseId) {
        Long last = lastExam.get(account + "/" + courseId);
        if (last != null && System.currentTimeMillis() - last < EXAM_INTERVAL) {
            throw new BackendServer.Failure(HttpCodes.XAM_PERCENT_ONE_MONTH, "一个月内仅可以测试一次");
        }
    }

    private static Question find(List<Question> questions, String id) {
        for (Question question : questions) {
            if (question.id.equals(id)) return question;
        }
        return null;
    }

    /** The ids and answers the app joins with ","; null when the counts differ. */
    private static Map<String, Integer> answers(String ids, String cids) {
        Map<String, Integer> m = new HashMap<>();
        if (ids == null || ids.isEmpty()) return m;
        String[] i = ids.split(",");
        String[] c = (cids == null ? "" : cids).split(",");
        if (i.length != c.length) return null;
        for (int k = 0; k < i.length; k++) {
            m.put(i[k], Integer.parseInt(c[k].trim()));
        }
        return m;
    }

    /** How many questions have their right option among the answers; a missing answer is wrong. */
    private static int right(List<Question> questions, Map<String, Integer> answers) {
        int n = 0;
        for (Question question : questions) {
            Integer cid = answers.get(question.id);
            if (cid != null && cid == question.answer) n++;
        }
        return n;
    }

    /** The keys of the app's model.AnswerResult; percent is the share of right answers. */
    private static Map<String, Object> result(int score, int percent, float modulus, int type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("score", score);
        m.put("lv", percent >= 90 ? "A" : percent >= PASS_SCORE ? "B" : "C");
        m.put("pass", percent >= PASS_SCORE);
        m.put("modulus", modulus);
        m.put("type", type);
        return m;
    }
}
