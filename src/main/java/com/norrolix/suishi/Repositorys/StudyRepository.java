/*
 * Wraps the study endpoints: course progress updates, daily check-in, check-in queries, team
 * situation and study summary, each sent with the locally stored token. Course progress and study
 * summary results are posted into two LiveData fields that the repository holds. Observers fetched
 * once through their getters therefore see every later update, while the other calls create and
 * return a new LiveData per call. Failures are logged, and several calls post nothing on failure,
 * leaving their LiveData without a value. isCheckedout answers from a locally stored check-in
 * record when one exists and otherwise asks the server. It uses isSameDay to decide whether a
 * timestamp falls on today.
 */
package com.norrolix.suishi.Repositorys;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.norrolix.suishi.Responses.ResponseCheckin;
import com.norrolix.suishi.Responses.ResponseStudySummary;
import com.norrolix.suishi.Responses.ResponseTeamSituation;
import com.norrolix.suishi.model.LearnSituation;
import com.norrolix.suishi.model.StudySummaryBean;
import com.norrolix.suishi.model.TeamSituation;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.ui.webcoursewareshow.ResponseUpdateCourse;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudyRepository {
    /**
     * These are shared result holders, written only from response callbacks and read through their
     * getters. Their content is replaced each time a request succeeds.
     */
    private MutableLiveData<LearnSituation> learnSituation = new MutableLiveData<>();
    private MutableLiveData<StudySummaryBean> studySummaryResult = new MutableLiveData<>();

    public StudyRepository() {

    }

    /**
     * Returns nothing. On a success code the server's updated LearnSituation arrives through
     * getLearnSituation; otherwise nothing is posted.
     */
    public void updateCourseLearnSituation(String courseName, String lessonName, float coursePercent) {
        HttpStudy.updateCourse(courseName, lessonName, coursePercent, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                ResponseUpdateCourse responseUpdateCourse = new Gson().fromJson(data, ResponseUpdateCourse.class);

                if (responseUpdateCourse.getCode() == HttpCodes.SUCCESS.getValue()) {
                    learnSituation.postValue(responseUpdateCourse.getData());
                } else {
                    LogUtil.e("error", responseUpdateCourse.getMessage());
                }
            }
        });
    }

    public MutableLiveData<LearnSituation> getLearnSituation() {
        return learnSituation;
    }

    /**
     * Posts true only on a success code. On failure or any other code the returned LiveData never
     * gets a value, so observers never see false.
     */
    public MutableLiveData<Boolean> checkin() {
        MutableLiveData<Boolean> checkResult = new MutableLiveData<>();

        HttpStudy.checkin(ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();

                ResponseCheckin responseCheckin = new Gson().fromJson(jsonData, ResponseCheckin.class);

                if (responseCheckin.getCode() == HttpCodes.SUCCESS.getValue()) {
                    checkResult.postValue(true);
                } else {
                    LogUtil.e("error", responseCheckin.getMessage());
                }
            }
        });

        return checkResult;
    }

    /**
     * On success this posts the server's check-in data as a Long, which isCheckedout treats as the
     * millisecond timestamp of the last check-in.
     */
    public MutableLiveData<Long> queryCheckin() {
        MutableLiveData<Long> checkResult = new MutableLiveData<>();

        HttpStudy.queryCheckin(ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();

                ResponseCheckin responseCheckin = new Gson().fromJson(jsonData, ResponseCheckin.class);

                if (responseCheckin.getCode() == HttpCodes.SUCCESS.getValue()) {
                    checkResult.postValue(responseCheckin.getData());
                } else {
                    LogUtil.e("error", responseCheckin.getMessage());
                }
            }
        });

        return checkResult;
    }

    /**
     * 当前是否签到，true 已签到 false 未签到
     */
    public MutableLiveData<Boolean> isCheckedout() {
        MutableLiveData<Boolean> checkinStatus = new MutableLiveData<>();
        String token = ToolUtil.GetLocalToken();
        // The local record is expected in the form flag;milliseconds. An empty value means there
        // is no record and sends the question to the server instead.
        String data = ToolUtil.getData("checkin");


        if (data.isEmpty()) {
            HttpStudy.queryCheckin(token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.getMessage());
                    checkinStatus.postValue(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();

                    ResponseCheckin responseCheckin = new Gson().fromJson(jsonData, ResponseCheckin.class);

                    if (responseCheckin.getCode() == HttpCodes.SUCCESS.getValue()) {
                        // A null timestamp means no check-in is on record, and the answer is
                        // false.
                        if (responseCheckin.getData() != null) {
                            checkinStatus.postValue(isSameDay(responseCheckin.getData()));
                        } else {
                            checkinStatus.postValue(false);
                        }
                    } else {
                        LogUtil.e("error", responseCheckin.getMessage());
                        checkinStatus.postValue(false);
                    }
                }
            });
        } else {
            String[] dataStr = data.split(";");
            // A record that does not split into exactly two parts posts nothing, leaving the
            // result without a value.
            if (dataStr.length == 2) {
                // Only the flag 1 counts as checked; any other flag gives false.
                boolean checked = dataStr[0].equals("1") ? true : false;
                long checkedTimestamp = Long.parseLong(dataStr[1]);

                // A flag written on an earlier day is ignored. For example, a record checked
                // yesterday answers false today.
                if (isSameDay(checkedTimestamp)) {
                    checkinStatus.postValue(checked);
                } else {
                    checkinStatus.postValue(false);
                }
            }
        }

        return checkinStatus;
    }

    /**
     * Compares the year, month and day of the timestamp with the current date in the device's
     * default time zone. Two times on the same calendar date, even hours apart, therefore give
     * true. Example: a timestamp at 23:30 on the previous day gives false because the day of month
     * differs.
     */
    public boolean isSameDay(long timestamp) {
        boolean isSameDay = false;
        // 将时间戳转换为日期
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 获取该时间戳对应的年份、月份和日期
        int queryYear = calendar.get(Calendar.YEAR);
        int queryMonth = calendar.get(Calendar.MONTH);
        int queryDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 获取当前日期
        date = new Date();
        calendar.setTime(date);

        int currYear = calendar.get(Calendar.YEAR);
        // One is added to both months, here and in the comparison below, so the two offsets cancel
        // and the raw month values are what get compared.
        int currMonth = calendar.get(Calendar.MONTH) + 1;
        int currDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (queryYear == currYear && queryDay == currDay && (queryMonth + 1) == currMonth) {
            isSameDay = true;
        }

        return isSameDay;
    }

    /**
     * Returns a new LiveData that gets the team situation only on a success code; failures leave
     * it empty.
     */
    public MutableLiveData<TeamSituation> queyTeamSituation(String teamId) {
        MutableLiveData<TeamSituation> teamSituation = new MutableLiveData<>();

        HttpStudy.teamSituation(teamId, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                // The raw response body is written to the info log before parsing.
                LogUtil.i("####Study Respository", "queyTeamSituation data: " + data);
                ResponseTeamSituation responseTeamSituation = new Gson().fromJson(data, ResponseTeamSituation.class);

                if (responseTeamSituation.getCode() == HttpCodes.SUCCESS.getValue()) {
                    teamSituation.postValue(responseTeamSituation.getTeamSituation());
                } else {
                    LogUtil.e("error", responseTeamSituation.getMessage());
                }
            }
        });

        return teamSituation;
    }

    /**
     * The result goes to the shared studySummaryResult rather than to a returned value, so callers
     * observe getStudySummaryResult. On failure the previous value stays.
     */
    public void getStudySummary(String account) {
        HttpStudy.queryStudySummary(account, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                ResponseStudySummary result = new Gson().fromJson(data, ResponseStudySummary.class);

                if (result.getCode() == HttpCodes.SUCCESS.getValue()) {
                    studySummaryResult.postValue(result.getStudySummary());
                } else {
                    LogUtil.e("error", result.getMessage());
                }
            }
        });
    }

    public MutableLiveData<StudySummaryBean> getStudySummaryResult() {
        return studySummaryResult;
    }
}
