/*
 * Fetches a community's article pages and the community list, and joins or leaves communities,
 * posting results from OkHttp callbacks into LiveData. Article paging keeps shared state:
 * dropDownArticle resets the offset to 0 and marks a refresh, dropUpArticle marks a load-more and
 * reuses the offset, and each successful page adds its size to that offset. Both kinds of page
 * land in the single article LiveData, so getIsLoadMoreArticle is the only way to tell a refresh
 * from a load-more. Join and exit results go to long-lived LiveData fields, while getCommunitys
 * returns a new one per call.
 */
package com.norrolix.suishi.Repositorys;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.norrolix.suishi.model.CommunityArticleItemBean;
import com.norrolix.suishi.model.CommunityItemBean;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.ui.commnitydetail.ResponseCArticles;
import com.norrolix.suishi.ui.community.ResponseCommunity;
import com.norrolix.suishi.ui.communityrepertory.CommunityOptResult;
import com.norrolix.suishi.ui.communityrepertory.ResponseJoinCommunity;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CommunityArticleRepository {

    /**
     * Receives each page, or null on network failure or a non-success code; a success whose list
     * is null posts nothing.
     */
    private MutableLiveData<List<CommunityArticleItemBean>> article = new MutableLiveData<>();
    private MutableLiveData<CommunityOptResult> exitCommunityResult = new MutableLiveData<>();
    private MutableLiveData<CommunityOptResult> joinCommunityResult = new MutableLiveData<>();
    /**
     * Offset sent with the next load-more; written from OkHttp callback threads and read by
     * callers on other threads.
     */
    private AtomicInteger offsetArticle = new AtomicInteger(0);
    /**
     * True after dropUpArticle and false after dropDownArticle; only the newest call's setting is
     * kept.
     */
    private AtomicBoolean isLoadMoreArticle = new AtomicBoolean(false);

    private ArticleActionRepository articleActionRepository = new ArticleActionRepository();

    public void dropDownArticle(String communityName) {
        // A null communityName throws here. An empty one does nothing and posts nothing.
        if (communityName.isEmpty()) {
            return;
        }
        // Example: after two pages of 10 the offset is 20; a pull-down sets it to 0 and requests
        // offset 0, and a reply of 10 articles brings it to 10.
        isLoadMoreArticle.set(false);
        offsetArticle.getAndSet(0);
        getCommunityArticles(communityName, 0);
    }

    /**
     * Same empty and null rules as dropDownArticle. Requests from the current offset without
     * changing it; the offset moves only when the reply arrives, so two quick calls both send the
     * same offset.
     */
    public void dropUpArticle(String communityName) {
        if (communityName.isEmpty()) {
            return;
        }
        isLoadMoreArticle.set(true);
        getCommunityArticles(communityName, offsetArticle.get());
    }

    /**
     * 异步请求甜圈列表
     */
    public MutableLiveData<List<CommunityItemBean>> getCommunitys() {
        MutableLiveData<List<CommunityItemBean>> communityResult = new MutableLiveData<>();
        // Passes a fixed 0 as the first argument on every call. A failure, a non-success code or a
        // null list posts nothing.
        HttpFollowHome.communityHeadList(0, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Gson gson = new Gson();
                ResponseCommunity responseCommunity = gson.fromJson(responseData, ResponseCommunity.class);
                if (responseCommunity.code == HttpCodes.SUCCESS.getValue()) {
                    List<CommunityItemBean> communityList = responseCommunity.communityItemBeanList;
                    if (communityList != null) {
                        communityResult.postValue(communityList);
                    }
                } else {
                    LogUtil.e("error", responseCommunity.message);
                }
            }
        });
        return communityResult;
    }

    /**
     * Public, so a direct call skips the flag and offset resets done by dropDownArticle and
     * dropUpArticle; the offset still grows by each successful page's size.
     */
    public void getCommunityArticles(String communityName, int offset) {
        HttpFollowHome.communityArticles(communityName, offset, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                // Null tells the observer the load failed. A successful empty list instead adds 0
                // to the offset and is posted as an empty list.
                article.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Gson gson = new Gson();
                ResponseCArticles responseCArticles = gson.fromJson(responseData, ResponseCArticles.class);
                if (responseCArticles.getCode() == HttpCodes.SUCCESS.getValue()) {
                    List<CommunityArticleItemBean> articles = responseCArticles.getArticleItemBeanList();
                    if (articles != null) {
                        // Adds the number of articles received, so the next load-more asks for
                        // the page after them.
                        offsetArticle.addAndGet(articles.size());
                        article.postValue(articles);
                    }
                } else {
                    LogUtil.e("error", responseCArticles.getMessage());
                    article.postValue(null);
                }
            }
        });
    }

    /**
     * Posts to joinCommunityResult only on the success code, tagging the server's data with
     * communityName; failures and other codes only log, so no value ever signals a failed join.
     */
    public void joinCommunity(String communityName, String account) {
        HttpFollowHome.joinCommunity(communityName, account, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Gson gson = new Gson();
                ResponseJoinCommunity responseCommunity = gson.fromJson(responseData, ResponseJoinCommunity.class);
                if (responseCommunity.code == HttpCodes.SUCCESS.getValue()) {
                    CommunityOptResult result = new CommunityOptResult();
                    result.setData(responseCommunity.data);
                    result.setName(communityName);
                    joinCommunityResult.postValue(result);
                } else {
                    LogUtil.e("error", responseCommunity.message);
                }
            }
        });
    }

    /**
     * Mirror of joinCommunity through HttpFollowHome.exitCommunity, posting into
     * exitCommunityResult.
     */
    public void exitCommunity(String communityName, String account) {
        HttpFollowHome.exitCommunity(communityName, account, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Gson gson = new Gson();
                ResponseJoinCommunity responseCommunity = gson.fromJson(responseData, ResponseJoinCommunity.class);
                if (responseCommunity.code == HttpCodes.SUCCESS.getValue()) {
                    CommunityOptResult result = new CommunityOptResult();
                    result.setData(responseCommunity.data);
                    result.setName(communityName);
                    // Same as join: only success posts.
                    exitCommunityResult.postValue(result);
                } else {
                    LogUtil.e("error", responseCommunity.message);
                }
            }
        });
    }

    /**
     * The same instance is returned on every call. LiveData keeps its last value, so an observer
     * that subscribes later also receives the previous result.
     */
    public MutableLiveData<CommunityOptResult> getExitCommunityResult() {
        return exitCommunityResult;
    }

    public MutableLiveData<CommunityOptResult> getJoinCommunityResult() {
        return joinCommunityResult;
    }

    /**
     * Reflects the most recent drop call, not which request produced the page being delivered.
     */
    public Boolean getIsLoadMoreArticle() {
        return isLoadMoreArticle.get();
    }

    public MutableLiveData<List<CommunityArticleItemBean>> getArticle() {
        return article;
    }

    /**
     * One shared instance, so its articleMap reflects the latest relation query made through it.
     */
    public ArticleActionRepository getArticleActionRepository() {
        return articleActionRepository;
    }
}
