/*
 * Loads pages of followed users for either the signed-in account or, when account is set, another
 * user, and it also sends unfollow requests. A refresh resets the matching cursor and asks from 0,
 * while load-more asks from the cursor's current value. Each successful reply adds its page size
 * to that cursor and is posted on a fresh LiveData, and failures post null. Unfollow outcomes go
 * through one shared LiveData that receives the account on success.
 */
package com.norrolix.suishi.ui.myfollower;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.Responses.ResponseFollowers;
import com.norrolix.suishi.model.MyFollowBean;
import com.norrolix.suishi.server_address.HttpHall;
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

public class MyFollowViewModel extends ViewModel {
    /**
     * Null or empty selects the signed-in user's list. Any other value is the account whose list
     * is shown.
     */
    private String account;
    /**
     * Shared by all unfollow calls and observed once by the fragment. It holds the unfollowed
     * account, or null after a failure.
     */
    private MutableLiveData<String> unfollowerUserResult = new MutableLiveData<>();
    /**
     * Starts at 0 and grows by each successful page: for example 0, then 20 after a page of 20,
     * then 35 after a page of 15.
     */
    private AtomicInteger offsetPos = new AtomicInteger();
    /**
     * Same counting as offsetPos, but for the other user's list.
     */
    private AtomicInteger offsetOtherPos = new AtomicInteger();

    public boolean isOtherUser(){
        return account != null && !account.isEmpty();
    }

    /**
     * The reset happens before the request, so the first reply's size is added to 0.
     */
    public MutableLiveData<List<MyFollowBean>> dropDownFollowers(){
        if (account == null || account.isEmpty()){
            offsetPos.set(0);
            return getFollowers(0);
        }else {
            offsetOtherPos.set(0);
            return getOtherFollowers(account,0);
        }
    }

    /**
     * Reads the cursor without moving it; only a successful reply with a non-null list advances
     * it.
     */
    public MutableLiveData<List<MyFollowBean>> dropUpFollowers(){
        if (account == null || account.isEmpty()){
            return getFollowers(offsetPos.get());
        }else {
            return getOtherFollowers(account,offsetOtherPos.get());
        }
    }

    public MutableLiveData<List<MyFollowBean>> getOtherFollowers(String account, int offset){
        final MutableLiveData<List<MyFollowBean>> followerLiveData = new MutableLiveData<>();
        HttpOtherUser.getOtherFollowers(offset, account, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                followerLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                ResponseFollowers responseFollowers = new Gson().fromJson(s, ResponseFollowers.class);
                if (responseFollowers.getCode() == HttpCodes.SUCCESS.getValue()){
                    if (responseFollowers.getMyFollowBeanList() != null){
                        // Adds rather than sets, so the cursor counts every entry received since
                        // the last reset. After a refresh of 20 and a load-more of 20 it is 40.
                        offsetOtherPos.addAndGet(responseFollowers.getMyFollowBeanList().size());
                    }
                    followerLiveData.postValue(responseFollowers.getMyFollowBeanList());
                }else {
                    LogUtil.e("error", responseFollowers.getMessage());
                    followerLiveData.postValue(null);
                }
            }
        });
        return followerLiveData;
    }

    /**
     * Same flow as getOtherFollowers for the signed-in user, advancing offsetPos.
     */
    public MutableLiveData<List<MyFollowBean>> getFollowers(int offset){
        final MutableLiveData<List<MyFollowBean>> followerLiveData = new MutableLiveData<>();
        HttpUser.getFollowers(offset, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                followerLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                ResponseFollowers responseFollowers = new Gson().fromJson(s, ResponseFollowers.class);
                if (responseFollowers.getCode() == HttpCodes.SUCCESS.getValue()){
                    if (responseFollowers.getMyFollowBeanList() != null){
                        offsetPos.addAndGet(responseFollowers.getMyFollowBeanList().size());
                    }
                    followerLiveData.postValue(responseFollowers.getMyFollowBeanList());
                }else {
                    LogUtil.e("error", responseFollowers.getMessage());
                    followerLiveData.postValue(null);
                }
            }
        });
        return followerLiveData;
    }
    /**
     * Posts to the shared result rather than returning a per-call LiveData, so the fragment's
     * single observer sees each outcome.
     */
    public void unfollowUser(final String account){
        HttpHall.unfollowUser(account,ToolUtil.GetLocalToken(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        getUnfollowerUserResult().postValue(null);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();

                        ResponseBase responseBase = new Gson().fromJson(string,ResponseBase.class);
                        if (responseBase.getCode() == HttpCodes.SUCCESS.getValue()){
                            // Posts the account that was asked for, which the fragment uses to
                            // find the row to remove.
                            getUnfollowerUserResult().postValue(account);
                        }else {
                            LogUtil.d("follow user: ",responseBase.getMessage());
                            getUnfollowerUserResult().postValue(null);
                        }
                    }
                });
    }

    public MutableLiveData<String> getUnfollowerUserResult() {
        return unfollowerUserResult;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
