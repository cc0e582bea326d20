/*
 * ViewModel for the followed-articles feed: it fetches pages over HTTP with offset paging and
 * posts each page, or null on any failure, to one LiveData. dropDownHFPContent resets the offset
 * and marks the direction as down. dropUpHFPContent asks for the next page from the accumulated
 * offset and marks the direction as up. The OkHttp callback runs off the main thread, which is why
 * results go out through postValue.
 */
package com.norrolix.suishi.ui.articlefollow;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ArticleFollowModel extends ViewModel {
    public static final int DIRECTION_DOWN = 0;
    public static final int DIRECTION_UP = 1;

    /**
     * Holds only the most recently received page, not the accumulated list.
     */
    private List<FollowCommunityBean> articleFollowList;
    private MutableLiveData<List<FollowCommunityBean>> questAFResult;
    /**
     * Atomic because it is advanced in the network callback and read when load-more is requested
     * from the UI.
     */
    private AtomicInteger offsetHFP;
    private ArticleActionRepository articleActionRepository;
    private CommunityArticleRepository communityArticleRepository;
    /**
     * Records only the latest request's direction; the observer reads it when a result arrives.
     */
    private int direction;

    public ArticleFollowModel(){
        articleFollowList = new ArrayList<>();
        questAFResult = new MutableLiveData<>();
        offsetHFP = new AtomicInteger(0);
        articleActionRepository = new ArticleActionRepository();
        communityArticleRepository = new CommunityArticleRepository();
    }

    public void getArticleFollow(int offset){
        HttpFollowHome.homeFollowContents(offset, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                questAFResult.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string before parsing.
                String value = response.body().string();
                ResponseHFPContent responseHFPContent = new Gson().fromJson(value, ResponseHFPContent.class);
                if(responseHFPContent.getCode() == HttpCodes.SUCCESS.getValue()){
                    if(responseHFPContent.getFollowPersonContentBeanList() != null){
                        articleFollowList = responseHFPContent.getFollowPersonContentBeanList();
                        questAFResult.postValue(responseHFPContent.getFollowPersonContentBeanList());
                        // Advances by the page size. For example, a refresh returning 10 items
                        // leaves the offset at 10, and a following load-more of 5 moves it to 15.
                        offsetHFP.addAndGet(articleFollowList.size());
                    }else{
                        // A success code with no list is reported the same way as a failure.
                        questAFResult.postValue(null);
                    }
                }else{
                    LogUtil.e("error", responseHFPContent.getMessage());
                    questAFResult.postValue(null);
                }
            }
        });
    }


    public void dropDownHFPContent() {
        // Direction is set before the request, so it is already in place when the result is
        // observed.
        direction = DIRECTION_DOWN;
        offsetHFP.set(0);
        getArticleFollow(0);
    }

    public void dropUpHFPContent() {
        direction = DIRECTION_UP;
        // Nothing changes the offset here; only a successful response advances it.
        getArticleFollow(offsetHFP.get());
    }

    /**
     * Returns the last page received, not every loaded item.
     */
    public List<FollowCommunityBean> getArticleFollowList() {
        return articleFollowList;
    }

    public MutableLiveData<List<FollowCommunityBean>> getQuestAFResult() {
        return questAFResult;
    }

    public int getDirection() {
        return direction;
    }

    public ArticleActionRepository getArticleActionRepository() {
        return articleActionRepository;
    }

    public CommunityArticleRepository getCommunityArticleRepository() {
        return communityArticleRepository;
    }
}
