/*
 * Loads pages of community entries from the server, either for the signed-in account or, when an
 * other-user account has been set, for that account. A refresh resets the matching offset cursor
 * and requests from 0. A load-more requests from the cursor's current value. Each request returns
 * its own LiveData, and the request callback posts the parsed list to it and moves the cursor to
 * the reply's offset plus its size. The two modes keep separate cursors, so one mode's paging
 * never moves the other's offset.
 */
package com.norrolix.suishi.ui.mycommunity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norrolix.suishi.model.MyCommunityBean;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.server_address.HttpOtherUser;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyCommunityViewModel extends ViewModel {
    /**
     * Next offset for the signed-in account's pages. It is atomic because the request callbacks
     * write it while load-more calls read it, and those callbacks post rather than set their
     * LiveData.
     */
    private AtomicInteger offsetPos = new AtomicInteger(0);
    /**
     * Next offset for the other account's pages, kept apart from offsetPos.
     */
    private AtomicInteger otherOffsetPos = new AtomicInteger(0);
    /**
     * Account whose entries are shown. Null or empty means the signed-in account, as otherUser()
     * decides.
     */
    private String otherAccount;



    /**
     * True only for a non-empty account. This choice picks which request and which cursor the two
     * load methods use.
     */
    public boolean otherUser(){
        return otherAccount != null && !otherAccount.isEmpty();
    }

    /**
     * A refresh resets the active cursor to 0 before requesting, so the next load-more continues
     * from the first page's size. A reply sets the cursor to its offset plus its size, so two
     * refreshes out at once still leave it at one page.
     */
    public MutableLiveData<List<MyCommunityBean>> dropDownDatas(){
        if (!otherUser()){
            offsetPos.set(0);
            return requestMyCommunityData(0);
        }else {
            otherOffsetPos.set(0);
            return requestOtherCommunityData(otherAccount,0);
        }
    }

    /**
     * Load-more reads the cursor without changing it. The cursor moves only when a successful
     * reply with a non-null list arrives, so a failed page is asked for again from the same
     * offset. Example: after a first page of 10 the cursor is 10, and the next request uses offset
     * 10.
     */
    public MutableLiveData<List<MyCommunityBean>> dropUpDatas(){
        if (!otherUser()){
            return requestMyCommunityData(offsetPos.get());
        }else {
            int offset = otherOffsetPos.get();
            return requestOtherCommunityData(otherAccount, offset);
        }
    }

    /**
     * Returns a fresh LiveData per call; it receives null on network failure, a non-success code
     * or a body that is not JSON, otherwise the server list, which may itself be null.
     */
    public MutableLiveData<List<MyCommunityBean>> requestOtherCommunityData(String account, int offset){
        final MutableLiveData<List<MyCommunityBean>> communitysLiveData = new MutableLiveData<>();
        HttpOtherUser.getOtherCommunitys(offset, account, ToolUtil.GetLocalToken(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        LogUtil.e("error: ", e.getMessage());
                        communitysLiveData.postValue(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String s = response.body().string();
                        ResponseMC responseMC = null;
                        try {
                            responseMC = new Gson().fromJson(s, ResponseMC.class);
                        } catch (JsonParseException e) {
                            // Left null: a body that is empty or not JSON is a failure.
                        }
                        if (responseMC != null && responseMC.code == HttpCodes.SUCCESS.getValue()){
                            communitysLiveData.postValue(responseMC.myCommunityBeanList);
                            // A null list leaves the cursor where it was. Example: offset 20 with
                            // 5 entries sets it to 25.
                            if (responseMC.myCommunityBeanList != null){
                                otherOffsetPos.set(offset + responseMC.myCommunityBeanList.size());
                            }
                        }else {
                            LogUtil.e("requestOtherCommunityData error: ", responseMC == null ? s : responseMC.message);
                            communitysLiveData.postValue(null);
                        }
                    }
                }
        );

        return communitysLiveData;
    }

    /**
     * Same flow as requestOtherCommunityData, but for the account from ToolUtil.GetLocalAccount()
     * at call time, and it moves offsetPos instead of otherOffsetPos.
     */
    public MutableLiveData<List<MyCommunityBean>> requestMyCommunityData(int offset){
        final MutableLiveData<List<MyCommunityBean>> communitysLiveData = new MutableLiveData<>();
        String token = ToolUtil.GetLocalToken();

        HttpFollowHome.myCommunity(
                ToolUtil.GetLocalAccount(), offset, token,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        LogUtil.e("error: ", e.getMessage());
                        communitysLiveData.postValue(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String s = response.body().string();
                        ResponseMC responseMC = null;
                        try {
                            responseMC = new Gson().fromJson(s, ResponseMC.class);
                        } catch (JsonParseException e) {
                            // Left null: a body that is empty or not JSON is a failure.
                        }
                        // Success needs both a parsed body and the success code. Anything else
                        // posts null, which observers cannot tell apart from a network failure.
                        if (responseMC != null && responseMC.code == HttpCodes.SUCCESS.getValue()){
                            communitysLiveData.postValue(responseMC.myCommunityBeanList);
                            if (responseMC.myCommunityBeanList != null){
                                offsetPos.set(offset + responseMC.myCommunityBeanList.size());
                            }
                        }else {
                            // Logs the raw body when it could not be parsed, otherwise the
                            // server's message.
                            LogUtil.e("requestMyCommunityData error: ", responseMC == null ? s : responseMC.message);
                            communitysLiveData.postValue(null);
                        }
                    }
                });
        return communitysLiveData;
    }

    public String getOtherAccount() {
        return otherAccount;
    }

    /**
     * Changing the account switches both load methods to the other cursor without resetting it.
     * The first load-more in the new mode continues from whatever that cursor last held, unless a
     * refresh comes first.
     */
    public void setOtherAccount(String otherAccount) {
        this.otherAccount = otherAccount;
    }
}
