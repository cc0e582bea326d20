/*
 * Holds the study screen's state and runs its team requests. Enrollment, registration status, team
 * info, task list and work submission each build a new MutableLiveData and pass a callback to
 * HttpStudy with the locally stored token. Each callback posts the parsed result when the response
 * code matches HttpCodes.SUCCESS. Team situation and study summary go through StudyRepository
 * instead. A background blur feeds the one blurResult LiveData. submitWork reads the team id from
 * the stored field, so setTeamId must be called before submitting.
 */
package com.norrolix.suishi.ui.study;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Repositorys.StudyRepository;
import com.norrolix.suishi.Repositorys.UploadOpt;
import com.norrolix.suishi.Responses.ReponseTeamTask;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.Responses.ResponseTeamInfo;
import com.norrolix.suishi.Responses.ResponseTeamStatus;
import com.norrolix.suishi.model.HotCommunityItemBean;
import com.norrolix.suishi.model.StudySummaryBean;
import com.norrolix.suishi.model.TeamInfo;
import com.norrolix.suishi.model.TeamMember;
import com.norrolix.suishi.model.TeamRegistrationStatus;
import com.norrolix.suishi.model.TeamSituation;
import com.norrolix.suishi.model.TeamTask;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.util.BitmapUtil;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudyViewModel extends ViewModel {

    /**
     * Team registration states, each carrying a fixed int code from 0 to 3 that getValue returns;
     * nothing here maps an int back to a constant.
     */
    public enum TeamStatus {
        AUDIT(0),
        AUDIT_AND_APPROVAL(1),
        AUDIT_FAILED(2),
        UNREQUEST(3);

        private final int value;

        TeamStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Both lists start empty, and their getters hand out these same objects, so callers that fill
     * them change this ViewModel's state.
     */
    private List<HotCommunityItemBean> hotCommunityItemBeanList;
    private List<TeamMember> memberBeanList;
    /**
     * One LiveData shared by every blur; each gaussianBlur call posts a new bitmap into it, so
     * observers see only the latest result.
     */
    private MutableLiveData<Bitmap> blurResult;

    private SelfStudyViewModel selfStudyViewModel;

    private UploadOpt uploadOpt;

    private boolean isHeader;

    /**
     * Stays 0 until setTeamId is called; submitWork reads it, while getTeamTasks and
     * queryTeamSituation take their id as a string argument instead.
     */
    private int teamId;

    /**
     * Starts as UNREQUEST and changes only through setStatus; no request in this class updates it.
     */
    private TeamStatus status = TeamStatus.UNREQUEST;

    private StudyRepository studyRepository;

    public TeamStatus getStatus() {
        return status;
    }

    public void setStatus(TeamStatus status) {
        this.status = status;
    }

    public StudyViewModel() {
        hotCommunityItemBeanList = new ArrayList<>();
        memberBeanList = new ArrayList<>();
        blurResult = new MutableLiveData<>();
        selfStudyViewModel = new SelfStudyViewModel();
        uploadOpt = new UploadOpt();
        studyRepository = new StudyRepository();
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public UploadOpt getUploadOpt() {
        return uploadOpt;
    }

    public List<HotCommunityItemBean> getHotCommunityItemBeanList() {
        return hotCommunityItemBeanList;
    }

    public List<TeamMember> getMemberBeanList() {
        return memberBeanList;
    }

    /**
     * Runs the blur away from the calling thread through ThreadPoolUtil with the given delay
     * value. It uses postValue, which may be called from any thread, so the result reaches
     * blurResult observers on the main thread.
     */
    public void gaussianBlur(Bitmap bitmap) {
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                Bitmap blurImage = BitmapUtil.fastBlur(bitmap,1,15,false,true);
                blurResult.postValue(blurImage);
            }
        },10L);
    }

    /**
     * Returns a new LiveData on each call, so each enrollment attempt is observed on its own. It
     * receives true only on a success code, and false both on a network failure and on any other
     * code.
     */
    public MutableLiveData<Boolean> enrollTeam(final String realName, final String wechat, final int teamId) {
        final MutableLiveData<Boolean> enrollLiveData = new MutableLiveData<>();
        HttpStudy.teamEnroll(realName,
                wechat,
                teamId,
                ToolUtil.GetLocalToken(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.getMessage());
                        enrollLiveData.postValue(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An OkHttp body can be read as a string only once; the whole JSON is
                        // parsed into ResponseBase just to check its code and message.
                        String responseData = response.body().string();
                        ResponseBase enrollResult = new Gson().fromJson(responseData, ResponseBase.class);
                        if (enrollResult.getCode() == HttpCodes.SUCCESS.getValue()) {
                            enrollLiveData.postValue(true);
                        } else {
                            LogUtil.e("error", enrollResult.getMessage());
                            enrollLiveData.postValue(false);
                        }
                    }
                }
        );

        return enrollLiveData;
    }

    /**
     * Only a success posts the server's TeamRegistrationStatus. Unlike enrollTeam, a network
     * failure or a non-success code posts nothing, so the returned LiveData stays empty and
     * observers get no callback in those cases.
     */
    public MutableLiveData<TeamRegistrationStatus> queryTeamStatus() {
        final MutableLiveData<TeamRegistrationStatus> queryLiveData = new MutableLiveData<>();
        HttpStudy.queryTeamStatus(ToolUtil.GetLocalToken(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        ResponseTeamStatus status = new Gson().fromJson(responseData, ResponseTeamStatus.class);
                        if (status.getCode() == HttpCodes.SUCCESS.getValue()) {
                            queryLiveData.postValue(status.getTeamRegStatus());
                        } else {
                            LogUtil.e("error", status.getMessage());
                        }
                    }
                }
        );

        return queryLiveData;
    }

    /**
     * On success, posts one TeamInfo taken from the response's map. An empty map, a network
     * failure or a non-success code leaves the returned LiveData without a value.
     */
    public MutableLiveData<TeamInfo> getTeamInfo() {
        final MutableLiveData<TeamInfo> queryLiveData = new MutableLiveData<>();
        HttpStudy.queryTeamInfo(ToolUtil.GetLocalToken(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        ResponseTeamInfo status = new Gson().fromJson(responseData, ResponseTeamInfo.class);
                        if (status.getCode() == HttpCodes.SUCCESS.getValue()) {
                            // only the first team in the map is posted
                            Collection<TeamInfo> teamInfoCollection = status.getTeamInfoMap().values();
                            for (TeamInfo teamInfo : teamInfoCollection) {
                                queryLiveData.postValue(teamInfo);
                                break;
                            }
                        } else {
                            LogUtil.e("error", status.getMessage());
                        }
                    }
                }
        );

        return queryLiveData;
    }

    /**
     * Fetches the task list for the given team id string and posts the response's list as it is;
     * failures are only logged.
     */
    public MutableLiveData<List<TeamTask>> getTeamTasks(String teamId) {
        final MutableLiveData<List<TeamTask>> taskLiveData = new MutableLiveData<>();
        HttpStudy.teamTasks(teamId, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                ReponseTeamTask taskResult = new Gson().fromJson(responseData, ReponseTeamTask.class);
                if (taskResult.getCode() == HttpCodes.SUCCESS.getValue()) {
                    taskLiveData.postValue(taskResult.getTeamTaskList());
                } else {
                    LogUtil.e("error", taskResult.getMessage());
                }
            }
        });

        return taskLiveData;
    }

    /**
     * Submits work for the stored teamId rather than a parameter, converting both ids to strings.
     * Like enrollTeam, it posts true on success and false on a network failure or any other code.
     * Example: after setTeamId(12), submitWork(text, 5) sends "12" and "5".
     */
    public MutableLiveData<Boolean> submitWork(String homeWork, int taskId) {
        final MutableLiveData<Boolean> submitLiveData = new MutableLiveData<>();
        String token = ToolUtil.GetLocalToken();
        HttpStudy.submitTeamWork(
                Integer.toString(getTeamId()),
                Integer.toString(taskId),
                homeWork,
                token,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.getMessage());
                        submitLiveData.postValue(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        ResponseBase submitResult = new Gson().fromJson(responseData, ResponseBase.class);
                        if (submitResult.getCode() == HttpCodes.SUCCESS.getValue()) {
                            submitLiveData.postValue(true);
                        } else {
                            LogUtil.e("error", submitResult.getMessage());
                            submitLiveData.postValue(false);
                        }
                    }
                }
        );

        return submitLiveData;
    }

    /**
     * Delegates to the repository and returns whatever LiveData it supplies; this method makes no
     * HTTP call directly.
     */
    public MutableLiveData<TeamSituation> queryTeamSituation(String teamId) {
        return studyRepository.queyTeamSituation(teamId);
    }

    /**
     * Returns nothing to the caller; the only summary LiveData this class exposes is the
     * repository's one, through getStudySummaryResult.
     */
    public void getStudySummary(String username) {
        studyRepository.getStudySummary(username);
    }

    public MutableLiveData<Bitmap> getBlurResult() {
        return blurResult;
    }

    public SelfStudyViewModel getSelfStudyViewModel() {
        return selfStudyViewModel;
    }

    public MutableLiveData<StudySummaryBean> getStudySummaryResult() {
        return studyRepository.getStudySummaryResult();
    }

    public StudyRepository getStudyRepository() {
        return studyRepository;
    }
}
