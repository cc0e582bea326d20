/*
 * Loads the communities of one category page by page for a pull-to-refresh list. A pull down
 * resets the offset and asks for the first page, and a pull up asks from the current offset. Both
 * go through queryCommunity, whose OkHttp callback merges the page into communityRepBeanList,
 * advances offsetPos and posts the whole list to questCommunityAllDataResult. setCategory must be
 * called first, or both pulls return without a request.
 */
package com.norrolix.suishi.ui.communityrepertory;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Repositorys.CommunityArticleRepository;
import com.norrolix.suishi.model.CommunityRepBean;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 某个分类下的圈子列表viewModel层: pages of the communities of one category, each with the user's
 * join state; join and exit go through the CommunityArticleRepository.
 */
public class CommunityRepertoryViewModel extends ViewModel {

    private MutableLiveData<List<CommunityRepBean>> questCommunityAllDataResult = new MutableLiveData<>();
    private CommunityArticleRepository communityArticleRepository = new CommunityArticleRepository();
    /**
     * The rows loaded so far; a refresh replaces them, a load-more appends to them, and the whole
     * list is posted each time.
     */
    private List<CommunityRepBean> communityRepBeanList = new ArrayList<>();
    /**
     * Rows received since the last refresh, used as the offset of the next page; atomic because
     * the network callback changes it off the main thread.
     */
    private AtomicInteger offsetPos = new AtomicInteger(0);
    private String category;
    private String account;

    // 下拉
    public void dropDownRepertory() {
        if (category == null || category.isEmpty()) {
            return;
        }
        // Reset before the request so that the success callback adds the first page's size to 0; a
        // refresh that returns 10 rows leaves the offset at 10.
        offsetPos.set(0);
        queryCommunity(category, 0, false);
    }

    // 上拉
    public void dropUpRepertory() {
        if (category == null || category.isEmpty()) {
            return;
        }
        queryCommunity(category, offsetPos.get(), true);
    }

    /**
     * loadMore picks the merge: true appends the page to the rows already loaded, and false
     * replaces them. A failure or a non-success code only logs, leaving the list and the offset as
     * they were.
     */
    private void queryCommunity(String category, int offset, boolean loadMore) {
        HttpFollowHome.queryCommunityContent(category, offset, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                ResponseCommunityRep responseCommunityRep = new Gson().fromJson(responseData, ResponseCommunityRep.class);
                if (responseCommunityRep.code == HttpCodes.SUCCESS.getValue()) {
                    List<CommunityRepBean> beans = responseCommunityRep.communityRepBeanList;
                    if (beans == null) {
                        return;
                    }
                    // A fresh list is built and swapped in, so a list already posted to observers
                    // is never changed afterwards.
                    List<CommunityRepBean> list = new ArrayList<>();
                    synchronized (CommunityRepertoryViewModel.this) {
                        if (loadMore) {
                            list.addAll(communityRepBeanList);
                        }
                        list.addAll(beans);
                        communityRepBeanList = list;
                    }
                    // With 10 rows loaded and a load-more returning 10, the offset goes from 10 to
                    // 20 and 20 rows are posted; an empty page posts the same rows and leaves the
                    // offset alone.
                    offsetPos.addAndGet(beans.size());
                    // postValue, because this runs on OkHttp's callback thread rather than the
                    // main thread.
                    questCommunityAllDataResult.postValue(list);
                } else {
                    LogUtil.e("error", responseCommunityRep.message);
                }
            }
        });
    }

    public MutableLiveData<List<CommunityRepBean>> getQuestCommunityAllDataResult() {
        return questCommunityAllDataResult;
    }

    public CommunityArticleRepository getCommunityArticleRepository() {
        return communityArticleRepository;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
