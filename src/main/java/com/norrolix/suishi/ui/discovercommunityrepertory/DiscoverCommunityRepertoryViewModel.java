/*
 * Holds the discover page's state and fetches its data over HTTP. getAllCategoryWithIcon posts the
 * categories with their icons, and search refills a list shared with the result adapter before
 * posting whether anything was found; both network callbacks run off the main thread. Join and
 * exit requests and their result LiveData go through one CommunityArticleRepository owned by this
 * model, so the adapter that observes them must use the same instance. Tab names, fragments and
 * custom tab views are only stored here for the owning screen.
 */
package com.norrolix.suishi.ui.discovercommunityrepertory;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Json.ResponseSearch;
import com.norrolix.suishi.Repositorys.CommunityArticleRepository;
import com.norrolix.suishi.model.CommunityRepBean;
import com.norrolix.suishi.server_address.HttpCategory;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.ui.communityrepertory.CommunityOptResult;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 发现圈子viewModel层: the categories (tabs) with their icons, and the communities found by the
 * search bar.
 */
public class DiscoverCommunityRepertoryViewModel extends ViewModel {

    /**
     * Read by the result adapter at each join or exit tap, so setAccount must be called before the
     * first tap; until then the requests carry null.
     */
    private String account;
    private MutableLiveData<List<String>> categoryResult = new MutableLiveData<>();
    private MutableLiveData<List<CategoryWithIconBean>> categoryWithIconResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> searchResult = new MutableLiveData<>();
    /**
     * Shared with the result list's adapter; it is changed only on the main thread.
     */
    private List<CommunityRepBean> communitySearchList = new ArrayList<>();
    /**
     * These two stay null until the owner sets them, unlike customViewList, which starts empty and
     * is filled through the list its getter returns.
     */
    private List<String> tabNames;
    private List<Fragment> fragments;
    private List<View> customViewList = new ArrayList<>();
    private CommunityArticleRepository communityArticleRepository = new CommunityArticleRepository();
    /**
     * Bound to the main looper, so runnables posted from network callbacks run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void getAllCategoryWithIcon() {
        HttpFollowHome.allCommunityCategoryWithIcon(ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; categoryWithIconResult keeps its last value and
                // observers are not notified.
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                ResponseAllCategoryWithIcon responseAllCategoryWithIcon =
                        new Gson().fromJson(responseData, ResponseAllCategoryWithIcon.class);
                // A success code that comes with no category list is treated like an error, so
                // nothing is posted.
                if (responseAllCategoryWithIcon.code == HttpCodes.SUCCESS.getValue()
                        && responseAllCategoryWithIcon.categorys != null) {
                    // postValue is used because OkHttp calls onResponse on its own thread.
                    categoryWithIconResult.postValue(responseAllCategoryWithIcon.categorys);
                } else {
                    LogUtil.e("error", responseAllCategoryWithIcon.message);
                }
            }
        });
    }

    /**
     * Posts true when communities whose name starts with name were found (the shared list then
     * holds them), false when none or on an error.
     */
    public void search(String name) {
        HttpCategory.CategorySearch(name, 10, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                // On failure the shared list keeps its old contents; only false is posted.
                searchResult.postValue(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                ResponseSearch responseSearch = new Gson().fromJson(responseData, ResponseSearch.class);
                if (responseSearch.code != HttpCodes.SUCCESS.getValue() || responseSearch.data == null) {
                    LogUtil.e("error", responseSearch.message);
                    searchResult.postValue(false);
                    return;
                }
                // The items are built into a new list here on the callback thread, so the shared
                // list is not touched until the main thread runs.
                List<CommunityRepBean> items = new ArrayList<>();
                for (ResponseSearch.Data data : responseSearch.data) {
                    CommunityRepBean bean = new CommunityRepBean();
                    bean.setName(data.name);
                    bean.setImg(data.img);
                    bean.setDesc(data.desc);
                    bean.setFnum(data.fnum);
                    bean.setJoin(data.join);
                    items.add(bean);
                }
                // The adapter reads the list on the main thread, so it is refilled there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        communitySearchList.clear();
                        communitySearchList.addAll(items);
                        // setValue runs after the refill and notifies observers synchronously, so
                        // an observer that redraws the adapter already sees the new items. For
                        // example, 3 matches leave a list of 3 and post true, and 0 matches empty
                        // the list and post false.
                        searchResult.setValue(!items.isEmpty());
                    }
                });
            }
        });
    }

    /* 加入圈子 */
    public void joinCommunity(String name, String account) {
        // The outcome arrives later on the repository's join result, which getJoinCommunityResult
        // returns.
        communityArticleRepository.joinCommunity(name, account);
    }

    /* 退出圈子 */
    public void exitCommunity(String name, String account) {
        communityArticleRepository.exitCommunity(name, account);
    }

    public MutableLiveData<CommunityOptResult> getJoinCommunityResult() {
        return communityArticleRepository.getJoinCommunityResult();
    }

    public MutableLiveData<CommunityOptResult> getExitCommunityResult() {
        return communityArticleRepository.getExitCommunityResult();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns the list object itself, not a copy; search refills it in place rather than replacing
     * it, so a reference the adapter takes once stays current.
     */
    public List<CommunityRepBean> getCommunitySearchList() {
        return communitySearchList;
    }

    public MutableLiveData<List<String>> getCategoryResult() {
        return categoryResult;
    }

    public MutableLiveData<List<CategoryWithIconBean>> getCategoryWithIconResult() {
        return categoryWithIconResult;
    }

    public MutableLiveData<Boolean> getSearchResult() {
        return searchResult;
    }

    public List<String> getTabNames() {
        return tabNames;
    }

    public void setTabNames(List<String> tabNames) {
        this.tabNames = tabNames;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public List<View> getCustomViewList() {
        return customViewList;
    }
}
