package com.norrolix.suishi.server_address;

import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.HttpUtil;

import java.util.HashMap;

import okhttp3.Callback;

/**
 * Study requests on serverStudyUrl. Several constants share a base path, and the method's suffix
 * picks the endpoint.
 */
public class HttpStudy {
    private static final String HTTP_MAJOR_COURSES = CommonUtil.serverStudyUrl + "/api/study/v1/course/list"; //用户主修课程列表
    private static final String HTTP_STUDY_SUMMARY = CommonUtil.serverStudyUrl + "/api/study/v1/summary"; //学习总体进度
    private static final String HTTP_ADD_COURSE = CommonUtil.serverStudyUrl + "/api/study/v1/course/attend"; //添加新课程
    /**
     * The all-courses, not-learned and single-course queries use the v1.1 path, while the others
     * use v1.
     */
    private static final String HTTP_ALL_COURSE = CommonUtil.serverStudyUrl + "/api/study/v1.1/course/all"; //获取所有课程遍历
    private static final String HTTP_NOT_LEARN_COURSE = CommonUtil.serverStudyUrl + "/api/study/v1.1/course/notlearn"; //获取未选课程遍历
    private static final String HTTP_QUERY_COURSE = CommonUtil.serverStudyUrl + "/api/study/v1.1/course/"; //查询某课程信息
    private static final String HTTP_COURSEWARES = CommonUtil.serverStudyUrl + "/api/study/v1/course/";//课件链接地址
    private static final String HTTP_UPDATE_COURSE = CommonUtil.serverStudyUrl + "/api/study/v1/course/"; //更新课程学习状态
    private static final String HTTP_JOINING_FORCES = CommonUtil.serverStudyUrl + "/api/study/v1/team/";//组队情况
    private static final String HTTP_TEAM_QUERY = CommonUtil.serverStudyUrl + "/api/study/v1/team/me";//队伍查询
    private static final String HTTP_TEAMS_INFO = CommonUtil.serverStudyUrl + "/api/study/v1/team/teams";//队伍详情 组队信息
    private static final String HTTP_TEAM_ENROLL = CommonUtil.serverStudyUrl + "/api/study/v1/team/teamup"; //报名组队
    /**
     * Check-in and its query share one URL; only the HTTP method, POST or GET, separates them.
     */
    private static final String HTTP_CHECKIN = CommonUtil.serverStudyUrl + "/api/study/v1/checkin"; //签到
    private static final String HTTP_QUERY_CHECKIN = CommonUtil.serverStudyUrl + "/api/study/v1/checkin"; //查询签到
    private static final String HTTP_NEW_COMMENT = CommonUtil.serverStudyUrl + "/api/study/v1/lesson/comment/"; //发布评论
    private static final String HTTP_QUERY_COMMENT = CommonUtil.serverStudyUrl + "/api/study/v1/lesson/comment/"; //查询评论
    private static final String HTTP_TEAM_TASKS = CommonUtil.serverStudyUrl + "/api/study/v1/team/"; //查看组队任务
    private static final String HTTP_TEAM_SUBMIT_WORK = CommonUtil.serverStudyUrl + "/api/study/v1/team/"; //组队任务上传作业
    private static final String HTTP_EXAM_COURSE = CommonUtil.serverStudyUrl + "/api/study/v1/exam/gen"; //获取某课程相问题列表
    private static final String HTTP_EXAM_RESULT = CommonUtil.serverStudyUrl + "/api/study/v1/exam/cal/grade"; //课后答题结束后计算分数

    /**
     * 返回主修课程列表
     * @param page 页码
     * @param callback request请求后的callback
     */
    public static void majorCourses(int page, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", Integer.toString(page));
        params.put("type", "1");
        HttpUtil.GetHttpTokenRequest(HTTP_MAJOR_COURSES, params, token, callback);
    }

    /**
     * 返回总体进度
     * @param id userId
     * @param callback request请求后的callback
     */
    public static void queryStudySummary(String id, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        HttpUtil.GetHttpTokenRequest(HTTP_STUDY_SUMMARY, params, token, callback);
    }

    /**
     * 添加新的课程
     * @param name 课程名称
     * @param callback request请求后的callback
     */
    public static void addCourse(String name, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("course", name);
        HttpUtil.PostHttpTokenRequest(HTTP_ADD_COURSE, params, token, callback);
    }

    /**
     * 获取全部课程遍历
     * @param page 页数
     * @param type 课程类型
     * @param callback request请求后的callback
     */
    public static void allCourse(int page, int type, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", Integer.toString(page));
        params.put("type", Integer.toString(type));
        HttpUtil.GetHttpTokenRequest(HTTP_ALL_COURSE, params, token, callback);
    }

    /**
     * 获取未选课程遍历
     * @param page 页数
     * @param type 课程类型
     * @param callback request请求后的callback
     */
    public static void notLearnedCourse(int page, int type, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", Integer.toString(page));
        params.put("type", Integer.toString(type));
        HttpUtil.GetHttpTokenRequest(HTTP_NOT_LEARN_COURSE, params, token, callback);
    }

    /**
     * 查询某课程内容
     * @param courseName 课程名称 (name)
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void courseInfo(String courseName, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.GetHttpTokenRequest(HTTP_QUERY_COURSE + courseName, params, token, callback);
    }

    /**
     * 查询某课程课件链接
     * @param coursewareId 课件id
     * @param callback request请求后的callback
     */
    public static void getCoursewares(String coursewareId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.GetHttpTokenRequest(HTTP_COURSEWARES + coursewareId + "/query", params, token, callback);
    }

    /**
     * 更新课程学习状态
     * @param courseName 课程名称
     * @param lessonName 课时名称
     * @param progress 学习进度
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void updateCourse(String courseName, String lessonName, float progress, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseName", courseName);
        params.put("lessonName", lessonName);
        params.put("progress", Float.toString(progress));
        HttpUtil.PostHttpTokenRequest(HTTP_UPDATE_COURSE + courseName + "/update", params, token, callback);
    }

    /**
     * 组队情况
     * @param courseName 课程名称
     */
    public static void teamSituation(String courseName,String token,Callback callback){
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.GetHttpTokenRequest(HTTP_JOINING_FORCES + courseName, params, token, callback);
    }

    /**
     * 查询团队状态
     * @param callback request请求后的callback
     */
    public static void queryTeamStatus(String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.GetHttpTokenRequest(HTTP_TEAM_QUERY, params, token, callback);
    }

    /**
     * 查询团队信息
     * @param callback request请求后的callback
     */
    public static void queryTeamInfo(String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.GetHttpTokenRequest(HTTP_TEAMS_INFO, params, token, callback);
    }

    /**
     * 报名组队
     * @param realName 真实姓名
     * @param wechat 微信
     * @param teamId 队伍的id
     * @param token 用户token
     * @param callback callback
     */
    public static void teamEnroll(String realName, String wechat, int teamId, String token, Callback callback){
        HashMap<String, String> params = new HashMap<>();
        params.put("realName", realName);
        params.put("wechat", wechat);
        params.put("teamId", Integer.toString(teamId));

        HttpUtil.PostHttpTokenRequest(HTTP_TEAM_ENROLL, params, token, callback);
    }

    /**
     * 签到
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void checkin(String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.PostHttpTokenRequest(HTTP_CHECKIN, params, token, callback);
    }

    /**
     * 查询签到
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void queryCheckin(String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.GetHttpTokenRequest(HTTP_QUERY_CHECKIN, params, token, callback);
    }

    /**
     * 发布评论
     * @param lesson 课程 id
     * @param comment 评论
     * @param imgs 评论图片
     * @param callback request请求后的callback
     */
    public static void newComment(String lesson, String nick, String comment, String imgs, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nick", nick);
        params.put("content", comment);
        params.put("imgs", imgs);
        HttpUtil.PostHttpTokenRequest(HTTP_NEW_COMMENT + lesson + "/new", params, token, callback);
    }

    /**
     * 查询评论
     * @param lesson 课程 id
     * @param offset 偏移位置
     * @param callback request请求后的callback
     */
    public static void queryComment(String lesson, int offset, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", Integer.toString(offset));
        HttpUtil.GetHttpTokenRequest(HTTP_QUERY_COMMENT + lesson + "/query", params, token, callback);
    }

    /**
     * 查看组队任务
     * @param teamId 队伍 id
     * @param token   用户token
     * @param callback request请求后的callback
     */
    public static void teamTasks(String teamId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.GetHttpTokenRequest(HTTP_TEAM_TASKS + teamId + "/tasks", params, token, callback);
    }

    /**
     * 组队任务上传作业
     * @param teamId 队伍 id
     * @param taskId   作业所属任务id
     * @param addressUrl   静态资源图片地址
     * @param token   用户token
     * @param callback request请求后的callback
     */
    public static void submitTeamWork(String teamId, String taskId, String addressUrl, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("assignment_url",addressUrl);
        params.put("taskId",taskId);
        HttpUtil.PostHttpTokenRequest(HTTP_TEAM_SUBMIT_WORK + teamId + "/submit", params, token, callback);
    }

    /**
     * 获取某课程 考试相问题列表
     * @param coursesId 课程 id
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void getCourseExamList(int coursesId, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseId", String.valueOf(coursesId));
        HttpUtil.GetHttpTokenRequest(HTTP_EXAM_COURSE, params, token, callback);
    }

    /**
     * 课后答题结束后计算分数
     * @param courseId 课程id
     * @param topic 考题id
     * @param ans 试题结果
     * @param token 用户token
     * @param callback request请求后的callback
     */
    public static void answerResult(int courseId, String topic, String ans, String token, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseId", String.valueOf(courseId));
        params.put("topic", topic);
        params.put("ans", ans);
        HttpUtil.PostHttpTokenRequest(HTTP_EXAM_RESULT, params, token, callback);
    }
}
