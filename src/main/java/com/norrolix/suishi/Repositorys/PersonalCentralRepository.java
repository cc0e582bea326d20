/*
 * Loads the footprint history page by page, either for the signed-in user or for the account
 * stored with setOtherAccount. The mode is chosen by the boolean each caller passes, not by the
 * stored account. dropDownHistory zeroes the matching offset and fetches from the start, while
 * dropUpHistory continues from that offset. Each fetch returns a new LiveData that gets the list,
 * or null on network failure or a non-success code. Each successful non-null list advances its
 * offset by its size.
 */
package com.norrolix.suishi.Repositorys;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.norrolix.suishi.Responses.ResponseFootprint;
import com.norrolix.suishi.model.FootprintBean;
import com.norrolix.suishi.server_address.HttpOtherUser;
import com.norrolix.suishi.server_address.HttpUser;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonalCentralRepository {
    /**
     * These are the item counts received so far for the own and other-account histories, and each
     * is the start position sent with the next request. Example: pages of 20 and then 15 items
     * leave the counter at 35.
     */
    private AtomicInteger fpOffset = new AtomicInteger(0);
    private AtomicInteger otherOffset = new AtomicInteger(0);
    /**
     * This is read only when otherMode is true; the own-history requests do not use it.
     */
    private String otherAccount;

    public MutableLiveData<List<FootprintBean>> dropDownHistory(boolean otherMode){
        if(!otherMode) {
            // getAndSet drops the old count; the other mode's counter keeps its value.
            this.fpOffset.getAndSet(0);
            return getFootprintData(0);
        }else{
            this.otherOffset.getAndSet(0);
            return getOtherFootprintData(otherAccount, 0);
        }
    }

    public MutableLiveData<List<FootprintBean>> dropUpHistory(boolean otherMode){
        if(!otherMode) {
            return getFootprintData(this.fpOffset.get());
        }else{
            // This uses the stored account rather than a parameter, so setOtherAccount must be
            // called first for the request to target an account.
            return getOtherFootprintData(otherAccount, this.otherOffset.get());
        }
    }

    /**
     * The account parameter shadows the field, but a successful result still advances otherOffset,
     * whichever account was requested.
     */
    public MutableLiveData<List<FootprintBean>> getOtherFootprintData(String otherAccount, int pageIndex) {
        MutableLiveData<List<FootprintBean>> footprintLiveData = new MutableLiveData<>();
        HttpOtherUser.getOtherFootprint(pageIndex, otherAccount, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                footprintLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed with Gson; the same response type serves both the own and the
                // other-account histories.
                String data = response.body().string();
                ResponseFootprint responseFootprint = new Gson().fromJson(data, ResponseFootprint.class);
                if(responseFootprint.getCode() == HttpCodes.SUCCESS.getValue()){

                    if (responseFootprint.getFootprintBeanList() != null) {
                        otherOffset.addAndGet(responseFootprint.getFootprintBeanList().size());
                    }

                    footprintLiveData.postValue(responseFootprint.getFootprintBeanList());
                } else {
                    LogUtil.e("error", responseFootprint.getMessage());
                    footprintLiveData.postValue(null);
                }
            }
        });
        return footprintLiveData;
    }

    public MutableLiveData<List<FootprintBean>> getFootprintData(int pageIndex) {
        MutableLiveData<List<FootprintBean>> footprintLiveData = new MutableLiveData<>();
        HttpUser.getFootprint(pageIndex, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                footprintLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                ResponseFootprint responseFootprint = new Gson().fromJson(data, ResponseFootprint.class);

                if(responseFootprint.getCode() == HttpCodes.SUCCESS.getValue()){
                    if (responseFootprint.getFootprintBeanList() != null) {
                        fpOffset.addAndGet(responseFootprint.getFootprintBeanList().size());
                    }
                    // A success with a null list posts null, which observers cannot tell apart
                    // from a failure.
                    footprintLiveData.postValue(responseFootprint.getFootprintBeanList());
                } else {
                    LogUtil.e("error", responseFootprint.getMessage());
                    footprintLiveData.postValue(null);
                }
            }
        });
        return footprintLiveData;
    }

    public String getOtherAccount() {
        return otherAccount;
    }

    public void setOtherAccount(String otherAccount) {
        this.otherAccount = otherAccount;
    }
}
