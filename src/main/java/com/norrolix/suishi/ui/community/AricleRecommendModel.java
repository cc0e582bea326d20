/*
 * Loads pages of followed-community items for an account over HTTP and posts each result to one
 * LiveData. dropdownFocusPage restarts paging from offset 0, and dropUpFocusPage continues from
 * the number of items already received. Both go through getFocusPageContent, whose callback parses
 * the JSON reply with Gson and moves the offset forward by the count delivered. Fresh pages and
 * appended pages arrive on the same LiveData, so isLoadMore tells an observer which kind it got.
 * Null is posted for a network failure, an error code and an empty page alike.
 */
package com.norrolix.suishi.ui.community;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Repositorys.ArticleActionRepository;
import com.norrolix.suishi.Repositorys.CommunityArticleRepository;
import com.norrolix.suishi.model.FollowCommunityBean;
import com.norrolix.suishi.server_address.HttpFollowHome;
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

public class AricleRecommendModel extends ViewModel {

    private String account;

    /**
     * Running count of items received, used as the start of the next page; after pages of 10 and 8
     * items it holds 18.
     */
    private AtomicInteger offsetPos = new AtomicInteger(0);

    private AtomicBoolean isLoadMore = new AtomicBoolean(false);

    private MutableLiveData<List<FollowCommunityBean>> questFocusPageResult = new MutableLiveData<>();


    public AricleRecommendModel() {
    }

    public void dropdownFocusPage() {
        offsetPos.set(0);
        // The flag is cleared before the request, so an observer handling the reply treats it as a
        // refresh and not an append.
        isLoadMore.compareAndSet(true, false);
        // The account comes from setAccount, so paging before that call sends null.
        getFocusPageContent(account, 0);
    }

    public void dropUpFocusPage() {
        int start = offsetPos.get();
        isLoadMore.compareAndSet(false, true);
        getFocusPageContent(account, start);
    }

    private ArticleActionRepository articleActionRepository = new ArticleActionRepository();
    private CommunityArticleRepository communityArticleRepository = new CommunityArticleRepository();

    public void getFocusPageContent(String account, int start) {
        HttpFollowHome.focusPageCommunity(account,start, ToolUtil.GetLocalToken(), new Callback(){
            @Override
            public void onFailure(Call call, IOException e){
                e.printStackTrace();
                LogUtil.e("error",e.getMessage() );
                // postValue hands the value to the main thread, so this works whichever thread
                // runs the callback.
                questFocusPageResult.postValue(null);
            }
            @Override
            public void onResponse(Call call, Response response)throws IOException{
                String str= response.body().string();
                Gson gson=new Gson();
                ResponseFocusPage responsefocus=gson.fromJson(str,ResponseFocusPage.class);
                if(responsefocus.getCode()== HttpCodes.SUCCESS.getValue()) {
                    //成功
                    List<FollowCommunityBean> tmpbeans = responsefocus.getFollowCommunityBeanList();
                    if(tmpbeans==null ||tmpbeans.isEmpty()) {
                        //服务器返回了一个空的消息
                        questFocusPageResult.postValue(null);
                    } else {
                        questFocusPageResult.postValue(tmpbeans);
                        // The offset grows only when items arrive, so after an empty or failed
                        // page the next load-more starts from the same position.
                        offsetPos.addAndGet(tmpbeans.size());
                    }
                }else{
                    //失败
                    LogUtil.e("error",responsefocus.getMessage());
                    questFocusPageResult.postValue(null);
                }
            }
        });
    }

    public MutableLiveData<List<FollowCommunityBean>> getQuestFocusPageResult() {
        return questFocusPageResult;
    }

    public boolean isLoadMore() {
        return isLoadMore.get();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public ArticleActionRepository getArticleActionRepository() {
        return articleActionRepository;
    }

    public CommunityArticleRepository getCommunityArticleRepository() {
        return communityArticleRepository;
    }
}
