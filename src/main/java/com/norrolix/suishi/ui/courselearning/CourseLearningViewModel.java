/*
 * Keeps the state of the course learning screen and loads it from the study server. addCourse,
 * getCourseInfo and getCoursewares each start a request through HttpStudy with the locally stored
 * token. The callback parses the JSON body with Gson and compares its code with HttpCodes.SUCCESS.
 * On success it publishes the result through a LiveData that the screen observes. postValue hands
 * each value to the main thread, so the callbacks do not need to run there. Only addCourse reports
 * failure, by posting false. The other two loaders only log a failure and leave their LiveData
 * unchanged.
 */
package com.norrolix.suishi.ui.courselearning;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.model.CourseInfoBean;
import com.norrolix.suishi.model.CoursewareBean;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.ui.study.ResponseCourseRepository;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CourseLearningViewModel extends ViewModel {
    private static final String TAG = "CourseLearningViewModel";
    private String courseName;
    /**
     * Receives true when the server returns the success code, and false on a network failure or
     * any other code; each addCourse call posts exactly one value.
     */
    private MutableLiveData<Boolean> addResult = new MutableLiveData<>();

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int studyStatus;

    private MutableLiveData<List<CoursewareBean>> coursewareResult = new MutableLiveData<>();
    /**
     * Posted only after a successful course info response, so observers never see a null from a
     * failed load.
     */
    private MutableLiveData<CourseInfoBean> courseInfoReault = new MutableLiveData<>();
    /**
     * The last course info that loaded successfully, readable without observing; it is null until
     * getCourseInfo succeeds.
     */
    private CourseInfoBean courseInfoBean;

    public void addCourse(String studyCourseid) {
        HttpStudy.addCourse(studyCourseid, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                addResult.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a single string and then handed to Gson.
                String resString = response.body().string();
                ResponseCourseRepository receiveState = (new Gson()).fromJson(resString, ResponseCourseRepository.class);
                // Any code other than SUCCESS counts as failure, and the server's message is
                // logged.
                if (receiveState.getCode() == HttpCodes.SUCCESS.getValue()) {
                    addResult.postValue(true);
                } else {
                    LogUtil.e("error", receiveState.getMessage());
                    addResult.postValue(false);
                }
            }
        });
    }

    public void getCourseInfo(String study_course_id) {
        HttpStudy.courseInfo(study_course_id, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resString = response.body().string();
                ResponseCourseInfo courseInfo = (new Gson()).fromJson(resString, ResponseCourseInfo.class);
                if (courseInfo.getCode() == HttpCodes.SUCCESS.getValue()) {
                    // The cache is set before the post, so an observer that calls
                    // getCourseInfoBean sees the same object it was handed.
                    courseInfoBean = courseInfo.getCourseInfoBean();
                    LogUtil.i(TAG, "courseInfoBean " + courseInfoBean.toString());
                    courseInfoReault.postValue(courseInfoBean);
                } else {
                    LogUtil.e("error", courseInfo.getMessage());
                }
            }
        });
    }

    public void getCoursewares(String study_course_id) {
        String token = ToolUtil.GetLocalToken();
        // An exception raised while starting the request is caught and dropped, so the caller gets
        // neither a result nor an error.
        try {
            HttpStudy.getCoursewares(study_course_id, token, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    LogUtil.e("@@@@@@error", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resString = response.body().string();
                    LogUtil.i("@@@@@", "getCoursewares onResponse:" + resString);
                    ResponseCourseware courseViewList = (new Gson()).fromJson(resString, ResponseCourseware.class);
                    if (courseViewList.getCode() == HttpCodes.SUCCESS.getValue()) {
                        // A null list posts nothing and observers keep the previous list; an empty
                        // list is still posted.
                        if (courseViewList.getCoursewareBeanList() != null) {
                            List<CoursewareBean> coursewareBeanList = courseViewList.getCoursewareBeanList();
                            coursewareResult.postValue(coursewareBeanList);
                        }
                    } else {
                        LogUtil.e("error", courseViewList.getMessage());
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * The same LiveData instance for the whole life of the ViewModel, so observers attached once
     * see the results of every later addCourse call.
     */
    public MutableLiveData<Boolean> getAddResult() {
        return addResult;
    }


    public int getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }

    /**
     * Observers get each successful getCourseInfo result; a failed call posts nothing here.
     */
    public MutableLiveData<CourseInfoBean> getCourseInfoReault() {
        return courseInfoReault;
    }

    public CourseInfoBean getCourseInfoBean() {
        return courseInfoBean;
    }

    /**
     * Receives the courseware list from each successful getCoursewares call that has a list.
     */
    public MutableLiveData<List<CoursewareBean>> getCoursewareResult() {
        return coursewareResult;
    }
}
