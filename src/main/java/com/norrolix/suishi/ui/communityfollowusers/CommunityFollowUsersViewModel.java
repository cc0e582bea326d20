/*
 * Pages through one category's followed users from the server. dropDown starts again at offset 0
 * and dropUp continues from the stored offset. Both go through getUsersList, which starts an
 * asynchronous request and at once returns a new LiveData. The OkHttp callback later posts either
 * the page or null for any failure. Successful callbacks advance the shared offset, and
 * setCategory must be called before either pull does anything.
 */
package com.norrolix.suishi.ui.communityfollowusers;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norrolix.suishi.Responses.ResponseFans;
import com.norrolix.suishi.model.FansBean;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 圈子关注用户页viewModel层.
 */
public class CommunityFollowUsersViewModel extends ViewModel {

    private String category;
    /**
     * Atomic because network callbacks write it on worker threads while the main thread reads it.
     */
    private AtomicInteger offsetPos = new AtomicInteger(0);

    public MutableLiveData<List<FansBean>> dropDown() {
        // No category means no request, and the caller receives null instead of a LiveData.
        if(category==null||category.isEmpty()){
            return null;
        }
        offsetPos.set(0);
        return getUsersList(category,0);
    }

    public MutableLiveData<List<FansBean>> dropUp() {
        if(category==null||category.isEmpty()){
            return null;
        }
        int offset = offsetPos.get();
        return getUsersList(category,offset);
    }

    public MutableLiveData<List<FansBean>> getUsersList(String category,int offset) {
        // A fresh LiveData for each request, so observers of earlier pages never see this page.
        final MutableLiveData<List<FansBean>> usersLiveData = new MutableLiveData<>();
        HttpFollowHome.queryCommunityFollowUsers(category, offset, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                // postValue is used because this runs off the main thread; null tells observers
                // that the request failed.
                usersLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                ResponseFans responseFans = null;
                try {
                    responseFans = new Gson().fromJson(responseData, ResponseFans.class);
                } catch (JsonParseException e) {
                    // Left null: a body that is empty or not JSON is a failure.
                }
                // A page counts as a success only if it parsed and its code equals
                // HttpCodes.SUCCESS; anything else is logged and posts null.
                if (responseFans != null && responseFans.getCode() == HttpCodes.SUCCESS.getValue()) {
                    // Example: a pull-up at offset 20 that returns 10 rows stores 30, so the next
                    // pull-up asks from 30.
                    if(responseFans.getFansBeanList()!=null){
                        // The offset becomes this page's offset plus the rows actually returned,
                        // so an empty page leaves it unchanged and a refresh answered alongside a
                        // pull-up does not count its page twice.
                        offsetPos.set(offset + responseFans.getFansBeanList().size());
                    }
                    // A successful response without a list posts null, which observers handle the
                    // same way as a failure.
                    usersLiveData.postValue(responseFans.getFansBeanList());
                } else {
                    // When parsing failed, the raw body is logged instead of a server message.
                    LogUtil.e("error", responseFans == null ? responseData : responseFans.getMessage());
                    usersLiveData.postValue(null);
                }
            }
        });
        return usersLiveData;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Must be called before dropDown or dropUp; until then both return null.
     */
    public void setCategory(String category) {
        this.category = category;
    }
}
