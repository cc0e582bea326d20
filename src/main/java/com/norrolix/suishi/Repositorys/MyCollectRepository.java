/*
 * Loads the list of collected articles page by page. It loads the signed-in user's own list, or,
 * once an account is set through setOtherAccount, that other account's list. dropDownArticle
 * resets the matching offset to zero and fetches from the start, and dropUpArticle fetches from
 * the current offset. Each fetch returns a fresh LiveData. That LiveData later receives the
 * article list, or null on network failure or a non-success code. A successful response advances
 * the offset by the number of items it held.
 */
package com.norrolix.suishi.Repositorys;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.norrolix.suishi.model.CommunityArticleItemBean;
import com.norrolix.suishi.server_address.HttpOtherUser;
import com.norrolix.suishi.server_address.HttpUser;
import com.norrolix.suishi.ui.commnitydetail.ResponseCArticles;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyCollectRepository {
    /**
     * These count the items already received and give the start position of the next request. They
     * are atomic because the HTTP callbacks update them away from the calling thread. Example: a
     * first page of 10 items leaves this at 10, so the next dropUpArticle requests from 10.
     */
    private AtomicInteger offsetArticle = new AtomicInteger(0);
    private AtomicInteger offsetOtherArticle = new AtomicInteger(0);
    private ArticleActionRepository articleActionRepository = new ArticleActionRepository();
    /**
     * A null or empty value selects the signed-in user's own list in every mode check below.
     */
    private String otherAccount;

    public boolean otherUser() {
        return otherAccount != null && !otherAccount.isEmpty();
    }

    public MutableLiveData<List<CommunityArticleItemBean>> dropDownArticle() {
        if (otherAccount != null && !otherAccount.isEmpty()) {
            // Only the other-account offset is reset; the own-list offset keeps its value.
            this.offsetOtherArticle.set(0);
            return getOtherCollects(this.otherAccount, 0);
        }
        this.offsetArticle.set(0);
        return getMyCollects(0);
    }

    public MutableLiveData<List<CommunityArticleItemBean>> dropUpArticle() {
        if (otherAccount != null && !otherAccount.isEmpty()) {
            // The offset grows only when a response arrives, so two calls made before the first
            // response both request the same position.
            return this.getOtherCollects(this.otherAccount, this.offsetOtherArticle.get());
        }
        return getMyCollects(this.offsetArticle.get());
    }

    public MutableLiveData<List<CommunityArticleItemBean>> getOtherCollects(String account, int pageIndex) {
        MutableLiveData<List<CommunityArticleItemBean>> articleLiveData = new MutableLiveData<>();

        HttpOtherUser.getOtherCollects(pageIndex, account, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                articleLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as one string and parsed with Gson into the response type that
                // both fetches share.
                String data = response.body().string();
                ResponseCArticles responseCArticles = new Gson().fromJson(data, ResponseCArticles.class);

                if(responseCArticles.getCode() == HttpCodes.SUCCESS.getValue()){
                    if (responseCArticles.getArticleItemBeanList() != null) {
                        // A success with a null list leaves the offset unchanged and posts null,
                        // which is the same value observers get on failure.
                        offsetOtherArticle.addAndGet(responseCArticles.getArticleItemBeanList().size());
                    }
                    articleLiveData.postValue(responseCArticles.getArticleItemBeanList());
                } else {
                    LogUtil.e("error", responseCArticles.getMessage());
                    articleLiveData.postValue(null);
                }
            }
        });
        // This is returned before the request completes. Observers get the value later through
        // postValue, which may be called from the callback's thread.
        return articleLiveData;
    }

    public MutableLiveData<List<CommunityArticleItemBean>> getMyCollects(int pageIndex) {
        MutableLiveData<List<CommunityArticleItemBean>> articleLiveData = new MutableLiveData<>();
        HttpUser.getMyCollects(pageIndex, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                articleLiveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                ResponseCArticles responseComment = new Gson().fromJson(data, ResponseCArticles.class);

                if(responseComment.getCode() == HttpCodes.SUCCESS.getValue()){

                    if (responseComment.getArticleItemBeanList() != null) {
                        offsetArticle.addAndGet(responseComment.getArticleItemBeanList().size());
                    }

                    articleLiveData.postValue(responseComment.getArticleItemBeanList());
                } else {
                    LogUtil.e("error", responseComment.getMessage());
                    articleLiveData.postValue(null);
                }
            }
        });
        return articleLiveData;
    }

    public ArticleActionRepository getArticleActionRepository() {
        return articleActionRepository;
    }

    public String getOtherAccount() {
        return otherAccount;
    }

    public void setOtherAccount(String otherAccount) {
        this.otherAccount = otherAccount;
    }
}
