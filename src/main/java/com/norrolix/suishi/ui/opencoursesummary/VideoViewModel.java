/*
 * Loads the lessons (videos) of an open course.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.model.VideoBean;
import com.norrolix.suishi.server_address.HttpStudy;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VideoViewModel extends ViewModel {

    /**
     * Posts the lessons on success and null on any failure.
     */
    public MutableLiveData<List<VideoBean>> getCoursewares(String courseName) {
        // Each call makes a new LiveData and a new request, so callers must observe the one
        // returned.
        final MutableLiveData<List<VideoBean>> videoLiveData = new MutableLiveData<>();
        // OkHttp calls back on a worker thread, which is why every result goes through postValue.
        HttpStudy.getCoursewares(courseName, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("error", e.getMessage());
                // Null is the single failure signal, for both network errors and error codes.
                videoLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in a string before parsing.
                String body = response.body().string();
                ResponseVideo responseVideo = new Gson().fromJson(body, ResponseVideo.class);
                // Any code other than HttpCodes.SUCCESS counts as a failure, and its message is
                // logged.
                if (responseVideo.getCode() == HttpCodes.SUCCESS.getValue()) {
                    videoLiveData.postValue(responseVideo.getVideoBeanList());
                } else {
                    LogUtil.e("error", responseVideo.getMessage());
                    videoLiveData.postValue(null);
                }
            }
        });
        return videoLiveData;
    }
}
