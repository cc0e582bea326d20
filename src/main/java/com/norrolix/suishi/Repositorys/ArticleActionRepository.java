/*
 * Wraps the server calls for an article's collect, like and relation state. Each call returns a
 * fresh MutableLiveData, which an OkHttp callback fills later through postValue.
 * queryArticleRelations first indexes the given articles by id in articleMap and then sends their
 * ids comma-joined, so callers can look beans up through getArticleMap when the relation list
 * arrives. collect, cancelCollect, like and unlike post a result carrying the id and list position
 * back on network failure, on the success code and on any other code; it is true only for success.
 * resetCollectStatus and resetLikeStatus set or clear the bits with values 2 and 4 of a status
 * mask.
 */
package com.norrolix.suishi.Repositorys;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.norrolix.suishi.Json.ResponseResult;
import com.norrolix.suishi.Responses.ResponseAR;
import com.norrolix.suishi.model.AriticleRelationBean;
import com.norrolix.suishi.model.FollowCommunityBean;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.server_address.HttpHall;
import com.norrolix.suishi.ui.community.CollectOptResult;
import com.norrolix.suishi.ui.community.LikeOptResult;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ArticleActionRepository {

    /**
     * Keyed by article id and cleared on each queryArticleRelations call, so duplicate ids keep
     * the last bean and only the newest query's articles are present.
     */
    private HashMap<String, FollowCommunityBean> articleMap = new HashMap<>();

    /**
     * 异步请求文章的收藏或点赞关系
     */
    private MutableLiveData<List<AriticleRelationBean>> articleRelations(String userAccount, String articleIds) {
        // A new LiveData per call, so each caller observes only the answer to its own request.
        MutableLiveData<List<AriticleRelationBean>> articleRelationResult = new MutableLiveData<>();
        HttpFollowHome.userAriticleRelations(userAccount, articleIds, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure only logs: nothing is posted, so an observer of this LiveData never
                // receives a value for this request.
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp lets a response body be read only once; string() consumes all of it here.
                String responseData = response.body().string();
                Gson gson = new Gson();
                ResponseAR responseAR = gson.fromJson(responseData, ResponseAR.class);
                // Only the success code posts the relation list; any other code logs the server
                // message and posts nothing.
                if (responseAR.getCode() == HttpCodes.SUCCESS.getValue()) {
                    List<AriticleRelationBean> ariticleRelationBeans = responseAR.getAriticleRelationBeanList();
                    articleRelationResult.postValue(ariticleRelationBeans);
                } else {
                    LogUtil.e("error", responseAR.getMessage());
                }
            }
        });
        // Returned before the request completes, so it holds no value until the callback posts
        // one.
        return articleRelationResult;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes show up in later lookups
     * until the next query clears it.
     */
    public HashMap<String, FollowCommunityBean> getArticleMap() {
        return articleMap;
    }

    public MutableLiveData<List<AriticleRelationBean>> queryArticleRelations(String userAccount, List<FollowCommunityBean> communitys) {
        // Clearing first drops the previous query's beans, so only this call's ids are sent and
        // looked up.
        articleMap.clear();
        for (FollowCommunityBean bean : communitys) {
            articleMap.put(bean.getId(), bean);
        }
        // Example: beans with ids a1, b2 and a1 leave articleMap with a1 and b2 and send "a1,b2"
        // or "b2,a1", since HashMap key order is unspecified and need not follow the input order.
        return articleRelations(userAccount, TextUtils.join(",", articleMap.keySet()));
    }

    /**
     * Asks the server to collect article id through HttpHall.follow; pos is only echoed back in
     * the result so the observer can find the list row.
     */
    public MutableLiveData<CollectOptResult> collect(String id, int pos) {
        MutableLiveData<CollectOptResult> collectLiveData = new MutableLiveData<>();
        HttpHall.follow(id, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                CollectOptResult result = new CollectOptResult();
                result.setPos(pos);
                result.setId(id);
                // A network failure reports false with the same id and pos, so the observer can
                // undo an optimistic change to that row.
                result.setReuslt(false);
                collectLiveData.postValue(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Gson gson = new Gson();
                ResponseResult res = gson.fromJson(responseData, ResponseResult.class);
                // Only the code decides the outcome; the data array in the reply is ignored.
                if (res.code == HttpCodes.SUCCESS.getValue()) {
                    CollectOptResult result = new CollectOptResult();
                    result.setId(id);
                    result.setPos(pos);
                    result.setReuslt(true);
                    collectLiveData.postValue(result);
                } else {
                    LogUtil.e("error", res.message);
                    CollectOptResult result = new CollectOptResult();
                    result.setId(id);
                    result.setPos(pos);
                    result.setReuslt(false);
                    collectLiveData.postValue(result);
                }
            }
        });
        return collectLiveData;
    }

    /**
     * Same flow as collect through HttpHall.unfollow; true means only that the server returned the
     * success code.
     */
    public MutableLiveData<CollectOptResult> cancelCollect(String id, int pos) {
        MutableLiveData<CollectOptResult> collectLiveData = new MutableLiveData<>();
        HttpHall.unfollow(id, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                CollectOptResult result = new CollectOptResult();
                result.setId(id);
                result.setPos(pos);
                result.setReuslt(false);
                collectLiveData.postValue(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Gson gson = new Gson();
                ResponseResult res = gson.fromJson(responseData, ResponseResult.class);
                if (res.code == HttpCodes.SUCCESS.getValue()) {
                    CollectOptResult result = new CollectOptResult();
                    result.setId(id);
                    result.setPos(pos);
                    result.setReuslt(true);
                    collectLiveData.postValue(result);
                } else {
                    LogUtil.e("error", res.message);
                    CollectOptResult result = new CollectOptResult();
                    result.setId(id);
                    result.setPos(pos);
                    result.setReuslt(false);
                    collectLiveData.postValue(result);
                }
            }
        });
        return collectLiveData;
    }

    /**
     * Sets or clears the bit with value 2. Example: status 7 with false gives 7 & 0xfffd = 5, and
     * 5 with true gives 5 | 2 = 7. The 0xfffd mask also clears every bit above the low 16, so
     * 0x10002 with false gives 0 and -1 gives 0xfffd.
     */
    public int resetCollectStatus(int status, boolean result) {
        if (result) {
            return status | 2;
        } else {
            return status & 0xfffd;
        }
    }

    /**
     * Sets or clears the bit with value 4 using ~4, which keeps every other bit, high ones
     * included. Example: 6 with false gives 2, and 2 with true gives 6.
     */
    public int resetLikeStatus(int status, boolean result) {
        if (result) {
            return status | 4;
        } else {
            return status & ~4;
        }
    }

    /**
     * Same flow as collect through HttpHall.like, but posts a LikeOptResult.
     */
    public MutableLiveData<LikeOptResult> like(String id, int pos) {
        MutableLiveData<LikeOptResult> likeLiveData = new MutableLiveData<>();
        HttpHall.like(id, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                LikeOptResult result = new LikeOptResult();
                result.setId(id);
                result.setPos(pos);
                result.setReuslt(false);
                likeLiveData.postValue(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Gson gson = new Gson();
                ResponseResult res = gson.fromJson(responseData, ResponseResult.class);
                if (res.code == HttpCodes.SUCCESS.getValue()) {
                    LikeOptResult result = new LikeOptResult();
                    result.setId(id);
                    result.setPos(pos);
                    result.setReuslt(true);
                    likeLiveData.postValue(result);
                } else {
                    LogUtil.e("error", res.message);
                    LikeOptResult result = new LikeOptResult();
                    result.setId(id);
                    result.setPos(pos);
                    result.setReuslt(false);
                    likeLiveData.postValue(result);
                }
            }
        });
        return likeLiveData;
    }


    /**
     * Same flow as like through HttpHall.unlike; true means only that the server returned the
     * success code.
     */
    public MutableLiveData<LikeOptResult> unlike(String id, int pos) {
        MutableLiveData<LikeOptResult> likeLiveData = new MutableLiveData<>();
        HttpHall.unlike(id, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error", e.getMessage());
                LikeOptResult result = new LikeOptResult();
                result.setId(id);
                result.setPos(pos);
                result.setReuslt(false);
                likeLiveData.postValue(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Gson gson = new Gson();
                ResponseResult res = gson.fromJson(responseData, ResponseResult.class);
                if (res.code == HttpCodes.SUCCESS.getValue()) {
                    LikeOptResult result = new LikeOptResult();
                    result.setId(id);
                    result.setPos(pos);
                    result.setReuslt(true);
                    likeLiveData.postValue(result);
                } else {
                    LogUtil.e("error", res.message);
                    LikeOptResult result = new LikeOptResult();
                    result.setId(id);
                    result.setPos(pos);
                    result.setReuslt(false);
                    likeLiveData.postValue(result);
                }
            }
        });
        return likeLiveData;
    }

}
