/*
 * Fetches one course's details over HTTP and hands them to observers through LiveData.
 * getCourseInfo sends the course name with the locally stored token. The callback parses the JSON
 * body with Gson and stores and posts the bean only when the response code equals the success
 * code. Network failures and non-success codes are logged and post null, so observers learn that
 * the request ended. getCourseInfoBean returns the last stored bean, which stays null until a
 * successful response arrives.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.model.CourseInfoBean;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.ui.courselearning.ResponseCourseInfo;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BriefViewModel extends ViewModel {

    /**
     * Written with postValue, which may be called off the main thread, as the HTTP callback is.
     */
    private MutableLiveData<CourseInfoBean> courseInfoReault = new MutableLiveData<>();
    /**
     * Mirrors the last posted course so callers can read it without observing.
     */
    private CourseInfoBean courseInfoBean;

    public BriefViewModel(){

    }

    public void getCourseInfo(String courseName){
        // 获取课程信息
        HttpStudy.courseInfo(courseName, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                courseInfoReault.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new Gson();
                ResponseCourseInfo responseCourseInfo = gson.fromJson(body, ResponseCourseInfo.class);
                if(responseCourseInfo.getCode() == HttpCodes.SUCCESS.getValue()){
                    courseInfoBean = responseCourseInfo.getCourseInfoBean();
                    courseInfoReault.postValue(courseInfoBean);
                } else {
                    LogUtil.e("error", responseCourseInfo.getMessage());
                    courseInfoReault.postValue(null);
                }
            }
        });
    }

    public MutableLiveData<CourseInfoBean> getCourseInfoReault() {
        return courseInfoReault;
    }

    public CourseInfoBean getCourseInfoBean(){
        return courseInfoBean;
    }
}
