/*
 * Backs the search screen. Recent keywords are read from and written to Room through MyDatabase.
 * search and getBatchUserInfoes each send one OkHttp request and return a new MutableLiveData that
 * receives the parsed result on success, so a caller observes the object that its own call
 * returned. Join and exit are passed to CommunityArticleRepository, and their outcomes arrive on
 * that repository's LiveData from getJoinCommunityResult and getExitCommunityResult.
 */
package com.norrolix.suishi.ui.communitysearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.Repositorys.ArticleActionRepository;
import com.norrolix.suishi.Repositorys.CommunityArticleRepository;
import com.norrolix.suishi.entitys.RecentKeyword;
import com.norrolix.suishi.model.ArticlesSearch;
import com.norrolix.suishi.model.CommunityRepBean;
import com.norrolix.suishi.model.RecentKeywordBean;
import com.norrolix.suishi.model.UserSearch;
import com.norrolix.suishi.room.MyDatabase;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.server_address.HttpUser;
import com.norrolix.suishi.ui.communityrepertory.CommunityOptResult;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The search screen's data: the recent keywords (Room keyword_table), the search over users,
 * articles and communities, the author infos of the found articles, and join/exit of a community.
 */
public class CommunitySearchViewModel extends ViewModel {

    /** The recent keywords, set by the fragment from getRecentKeyword(). */
    LiveData<List<RecentKeyword>> keywordLiveData;

    /**
     * Created with the ViewModel and used by join, exit and both result getters, so every outcome
     * arrives on the same LiveData for the screen's lifetime.
     */
    private CommunityArticleRepository communityArticleRepository = new CommunityArticleRepository();

    /**
     * Handed out through getArticleActionRepository; this class calls nothing on it.
     */
    private ArticleActionRepository articleActionRepository = new ArticleActionRepository();

    /** The results of one search; accountArticles are the authors of the articles, each once. */
    public static class SearchData {
        /**
         * The lists start empty, and Gson runs the no-argument constructor, so a key missing from
         * the reply leaves an empty list rather than null.
         */
        @SerializedName("users")
        private List<UserSearch> userSearchList = new ArrayList<>();
        @SerializedName("articles")
        private List<ArticlesSearch> articleList = new ArrayList<>();
        @SerializedName("communities")
        private List<CommunityRepBean> communityList = new ArrayList<>();
        /**
         * transient, so Gson neither reads nor writes it; search fills it after parsing.
         */
        private transient List<String> accountArticles = new ArrayList<>();

        public List<UserSearch> getUserSearchList() {
            return userSearchList;
        }

        public List<ArticlesSearch> getArticleList() {
            return articleList;
        }

        public List<CommunityRepBean> getCommunityList() {
            return communityList;
        }

        public List<String> getAccountArticles() {
            return accountArticles;
        }
    }

    /**
     * Envelope of the search reply; data stays null when the reply has no "data" object, which
     * search checks before using it.
     */
    private static class ResponseSearchData {
        int code;
        String message;
        SearchData data;
    }

    /** The reply of /api/user/v1/authorinfos: one Info per account. */
    public static class UserInfos {
        int code;
        String message;
        List<Info> data;

        public static class Info {
            private String id;
            private String img;
            private String nick;
            private String bio;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getNick() {
                return nick;
            }

            public String getBio() {
                return bio;
            }
        }
    }

    /** The 20 newest keywords; Room's query, so it is called off the main thread. */
    public LiveData<List<RecentKeyword>> getRecentKeyword() {
        return MyDatabase.get().getSearchKeywordDao().load();
    }

    /** Keeps the keyword as the newest one (a keyword saved again replaces its row); Room runs off the main thread. */
    public void saveKeyword(String keyword) {
        // The save time in milliseconds becomes the timestamp, which makes this keyword the newest
        // one.
        RecentKeyword recentKeyword = new RecentKeyword();
        recentKeyword.keyword = new RecentKeywordBean();
        recentKeyword.keyword.setKeyword(keyword);
        recentKeyword.keyword.setTimestamp(System.currentTimeMillis());
        // A delay of 0 runs the save on the pool's thread as soon as it is free; Room refuses
        // database access on the main thread by default.
        ThreadPoolUtil.delayExeInOtherThread(() -> MyDatabase.get().getSearchKeywordDao().save(recentKeyword), 0);
    }

    /** Posts the results of the keyword; nothing is posted on a failure. */
    public MutableLiveData<SearchData> search(String key) {
        // A new LiveData for each call; values come from OkHttp's thread, hence postValue.
        MutableLiveData<SearchData> result = new MutableLiveData<>();
        HttpFollowHome.search(key, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads and closes the body, so it can be consumed only once.
                String responseData = response.body().string();
                ResponseSearchData res = new Gson().fromJson(responseData, ResponseSearchData.class);
                // A failed request or a non-success code posts nothing, so the observer gets no
                // value at all.
                if (res.code == HttpCodes.SUCCESS.getValue() && res.data != null) {
                    // LinkedHashSet drops repeated authors and keeps first-seen order: articles by
                    // a, b, a give [a, b].
                    Set<String> accounts = new LinkedHashSet<>();
                    for (ArticlesSearch a : res.data.articleList) {
                        accounts.add(a.getAccount());
                    }
                    res.data.accountArticles = new ArrayList<>(accounts);
                    result.postValue(res.data);
                } else {
                    LogUtil.e("error", res.message);
                }
            }
        });
        return result;
    }

    /** Posts the avatar, nick and bio of each account of the comma list. */
    public MutableLiveData<List<UserInfos.Info>> getBatchUserInfoes(String ids) {
        // ids is sent as given, and the reply's data list is posted unchanged, in the server's
        // order.
        MutableLiveData<List<UserInfos.Info>> result = new MutableLiveData<>();
        HttpUser.getBatchUserInfoes(ids, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                UserInfos res = new Gson().fromJson(responseData, UserInfos.class);
                if (res.code == HttpCodes.SUCCESS.getValue() && res.data != null) {
                    result.postValue(res.data);
                } else {
                    LogUtil.e("error", res.message);
                }
            }
        });
        return result;
    }

    public void joinCommunity(String communityName, String account) {
        // Returns at once; the outcome arrives later through getJoinCommunityResult.
        communityArticleRepository.joinCommunity(communityName, account);
    }

    public void exitCommunity(String communityName, String account) {
        communityArticleRepository.exitCommunity(communityName, account);
    }

    public MutableLiveData<CommunityOptResult> getJoinCommunityResult() {
        return communityArticleRepository.getJoinCommunityResult();
    }

    public MutableLiveData<CommunityOptResult> getExitCommunityResult() {
        return communityArticleRepository.getExitCommunityResult();
    }

    public String getAccount() {
        // Read again on each call, so a change to the stored account shows without a new
        // ViewModel.
        return ToolUtil.GetLocalAccount();
    }

    public ArticleActionRepository getArticleActionRepository() {
        return articleActionRepository;
    }
}
