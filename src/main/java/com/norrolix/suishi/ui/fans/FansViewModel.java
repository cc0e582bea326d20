/*
 * Pages through a fans list by item offset: dropDown restarts at 0, and dropUp continues from the
 * number of fans received so far. Each call returns a new LiveData that receives one value from
 * the OkHttp callback thread. With no account set, it asks for the local user's fans; otherwise it
 * asks for the fans of that account.
 */
package com.norrolix.suishi.ui.fans;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Responses.ResponseFans;
import com.norrolix.suishi.model.FansBean;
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

/**
 * Pages the fans of the local user, or of the given account, by item offset.
 */
public class FansViewModel extends ViewModel {
    private String account;
    /**
     * Atomic because it is advanced on the callback thread and read on the caller's thread. It
     * moves only after a reply arrives, so a dropUp sent before the previous reply arrives repeats
     * that offset.
     */
    private AtomicInteger offsetPos = new AtomicInteger(0);

    public MutableLiveData<List<FansBean>> dropDown() {
        offsetPos.set(0);
        return getFans(0);
    }

    public MutableLiveData<List<FansBean>> dropUp() {
        return getFans(offsetPos.get());
    }

    /**
     * Posts the page, or null on failure.
     */
    private MutableLiveData<List<FansBean>> getFans(int offset) {
        final MutableLiveData<List<FansBean>> fansLiveData = new MutableLiveData<>();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                fansLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                ResponseFans responseFans = new Gson().fromJson(responseData, ResponseFans.class);
                if (responseFans.getCode() == HttpCodes.SUCCESS.getValue()) {
                    if (responseFans.getFansBeanList() != null) {
                        // Advanced by the length of the page received; for example, two pages of
                        // 20 move it from 0 to 20 and then to 40.
                        offsetPos.addAndGet(responseFans.getFansBeanList().size());
                    }
                    // A success with no list also posts null, just as a failure does, and leaves
                    // the offset unchanged.
                    fansLiveData.postValue(responseFans.getFansBeanList());
                } else {
                    LogUtil.e("error", responseFans.getMessage());
                    fansLiveData.postValue(null);
                }
            }
        };
        if (account == null || account.isEmpty()) {
            HttpUser.getFans(offset, ToolUtil.GetLocalToken(), callback);
        } else {
            HttpOtherUser.getOtherFans(offset, account, ToolUtil.GetLocalToken(), callback);
        }
        return fansLiveData;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
