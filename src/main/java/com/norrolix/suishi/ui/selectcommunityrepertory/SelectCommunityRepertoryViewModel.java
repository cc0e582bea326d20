/*
 * Fetches communities for the picker through OkHttp callbacks: pages of recent communities from
 * the follow-home service, and name searches from the category service. Each recent page comes
 * back in a new LiveData per request. Searches refill one shared list and report through one
 * Boolean LiveData. offsetPos counts the items received so far, so loadMoreCommunity continues
 * where the last page ended. Results reach the UI through postValue or mainHandler.
 */
package com.norrolix.suishi.ui.selectcommunityrepertory;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolix.suishi.Json.ResponseSearch;
import com.norrolix.suishi.model.CommunityItemBean;
import com.norrolix.suishi.model.CommunityItemBean2;
import com.norrolix.suishi.server_address.HttpCategory;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.ui.community.ResponseCommunity;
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

public class SelectCommunityRepertoryViewModel extends ViewModel {
    /**
     * The same list object serves the whole life of the ViewModel. The search adapter holds it, so
     * it is cleared and refilled in place, never replaced.
     */
    private List<CommunityItemBean2> searchResultList = new ArrayList<>();
    private String searchKey;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private MutableLiveData<Boolean> searchResult = new MutableLiveData<>();
    /**
     * Counts the recent items received across all pages and gives the next page's offset; it only
     * grows.
     */
    private AtomicInteger offsetPos = new AtomicInteger();

    public List<CommunityItemBean2> getSearchResultList() {
        return searchResultList;
    }

    public MutableLiveData<List<CommunityItemBean2>> loadMoreCommunity() {
        // Example: after two pages of 10, this asks for offset 20.
        return recentPart(offsetPos.get());
    }

    public MutableLiveData<List<CommunityItemBean2>> recentPart(int offset) {
        // Each call gets a new LiveData, so each caller observes only its own page. On a failure
        // or a non-success code nothing is posted, and observers get no value.
        MutableLiveData<List<CommunityItemBean2>> liveData = new MutableLiveData<>();
        HttpFollowHome.communityHeadList(offset, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Gson gson = new Gson();
                ResponseCommunity r = gson.fromJson(res, ResponseCommunity.class);
                if (r.code == HttpCodes.SUCCESS.getValue()) {
                    List<CommunityItemBean> communityImage = r.communityItemBeanList;
                    if (communityImage != null) {
                        List<CommunityItemBean2> items = new ArrayList<>();
                        for (CommunityItemBean c : communityImage) {
                            CommunityItemBean2 item = new CommunityItemBean2();
                            item.setId(c.getId());
                            item.setName(c.getName());
                            item.setImg(c.getImage());
                            items.add(item);
                        }
                        // The offset grows by the size of the raw list, which equals items.size()
                        // because every entry is converted.
                        offsetPos.addAndGet(r.communityItemBeanList.size());

                        liveData.postValue(items);
                    }
                } else {
                    LogUtil.e("error" , r.message);
                }
            }
        });
        return liveData;
    }

    public void search(String name) {
        // The list shared with the adapter changes only on the main thread, and only with the
        // results of the key asked last, so an earlier key's late reply is dropped.
        searchKey = name;

        HttpCategory.CategorySearch(name, 10, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: " , e.getMessage());
                searchResult.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Gson gson = new GsonBuilder().serializeNulls().create();
                ResponseSearch s = gson.fromJson(res, ResponseSearch.class);
                if (s.code == HttpCodes.SUCCESS.getValue()) {
                    List<CommunityItemBean2> items = new ArrayList<>();
                    for (ResponseSearch.Data data : s.data) {
                        CommunityItemBean2 item = new CommunityItemBean2();
                        item.setId(data.id);
                        item.setName(data.name);
                        item.setImg(data.img);
                        // Unlike recent pages, search results carry the member count and the join
                        // flag, stored as fnum and selected.
                        item.setFnum(data.fnum);
                        item.setSelected(data.join);
                        items.add(item);
                    }
                    // The list refill and setValue run together on the main thread, so the adapter
                    // never sees a half-filled list.
                    mainHandler.post(() -> {
                        if (!name.equals(searchKey)) {
                            return;
                        }
                        searchResultList.clear();
                        searchResultList.addAll(items);
                        // An empty reply gives false, which the fragment shows as the empty page;
                        // 3 hits give true, and the list is redrawn.
                        searchResult.setValue(!items.isEmpty());
                    });
                } else {
                    LogUtil.e("error", s.message);
                    // A failed request or an error code posts false without touching the list, so
                    // the earlier results stay in it.
                    searchResult.postValue(false);
                }
            }
        });
    }

    public MutableLiveData<Boolean> getSearchResult() {
        return searchResult;
    }
}
