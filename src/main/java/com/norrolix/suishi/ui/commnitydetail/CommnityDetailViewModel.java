/*
 * Holds the state of a community detail screen and turns network replies into LiveData. The caller
 * sets name and account first. name selects the community for pull-down and pull-up article loads,
 * which the repository performs and exposes through getArticle. account is sent with the relation
 * and detail requests. Detail and relation requests go straight to HttpFollowHome, and their
 * OkHttp callbacks run off the main thread, so results reach observers through postValue. Join,
 * exit, collect and like actions are delegated to the repository, whose LiveData objects are
 * returned unchanged.
 */
package com.norrolix.suishi.ui.commnitydetail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Repositorys.CommunityArticleRepository;
import com.norrolix.suishi.model.CommunityArticleItemBean;
import com.norrolix.suishi.model.CommunityDetailBean;
import com.norrolix.suishi.model.CommunityItemBean;
import com.norrolix.suishi.model.CommunityRelation;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.ui.community.CollectOptResult;
import com.norrolix.suishi.ui.community.LikeOptResult;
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

public class CommnityDetailViewModel extends ViewModel {

  public static final int JOIN_SUCCESS = 1;
  public static final int EXIT_SUCCESS = 1;

  private CommunityArticleRepository articleRepository;
  private List<CommunityItemBean> communityListBeans = new ArrayList<>();
  private String name;
  private MutableLiveData<Boolean> detailReuslt = new MutableLiveData<>();
  private CommunityDetailBean detailBean;

  private String account;
  /**
   * joinState is only stored and returned here; nothing in this class reads it when joining or
   * exiting.
   */
  private boolean joinState;
  private MutableLiveData<Integer> relationResult = new MutableLiveData<>();

  public Boolean getLoadMoreArticle() {
    return articleRepository.getIsLoadMoreArticle();
  }

  public CommnityDetailViewModel() {
    articleRepository = new CommunityArticleRepository();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<CommunityItemBean> getCommunityListBeans() {
    return communityListBeans;
  }

  // 下拉
  public void dropDownArticle() {
    // An empty name means no community is selected, so no request goes to the repository.
    if (name.isEmpty()) return;
    articleRepository.dropDownArticle(name);
  }

  //  上拉
  public void dropUpArticle() {
    if (name.isEmpty()) return;
    articleRepository.dropUpArticle(name);
  }

  public void queryCommunityRelation() {

    // The locally stored token and the account field are both sent; account stays null unless
    // setAccount ran before this call.
    String token = ToolUtil.GetLocalToken();

    HttpFollowHome.userCommunityRelations(
        account,
        name,
        token,
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            LogUtil.e("error", e.getMessage());
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            String reponseStr = response.body().string();
            ResponseCRelation responseCRelation =
                new Gson().fromJson(reponseStr, ResponseCRelation.class);
            if (responseCRelation.getCode() == HttpCodes.SUCCESS.getValue()) {
              // Each relation is posted in order. postValue keeps only the latest value still
              // waiting for the main thread, so an observer may see just the last one. A failed
              // call posts nothing.
              for (CommunityRelation item : responseCRelation.getCommunityRelationList()) {
                relationResult.postValue(item.getRelation());
              }
            } else {
              LogUtil.e("error", responseCRelation.getMessage());
            }
          }
        });
  }

  public void getCommunityDetailData(String communityName) {

    String token = ToolUtil.GetLocalToken();

    HttpFollowHome.detailCommunity(
        communityName,
        account,
        token,
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            LogUtil.e("error", e.getMessage());
            // Observers get false both on transport failure and on a non-success code, so one
            // observer handles every error path.
            detailReuslt.postValue(false);
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            String responseStr = response.body().string();
            ResponseCommunityDetail responseCommunityDetail =
                new Gson().fromJson(responseStr, ResponseCommunityDetail.class);

            if (responseCommunityDetail.getCode() == HttpCodes.SUCCESS.getValue()) {
              // A non-success code leaves the previous detailBean and posts false.
              CommnityDetailViewModel.this.detailBean = responseCommunityDetail.getDetailBean();
              // detailBean is assigned before true is posted, so an observer that reads
              // getDetailBean on true sees the new data.
              detailReuslt.postValue(true);
            } else {
              LogUtil.e("error", responseCommunityDetail.getMessage());
              detailReuslt.postValue(false);
            }
          }
        });
  }

  /* 收藏内容 */
  public MutableLiveData<CollectOptResult> collect(String id, int position) {
    // Each action call goes to the repository's action helper and returns the LiveData it
    // produces; the outcome is read from that returned object, not from a field of this class.
    return articleRepository.getArticleActionRepository().collect(id, position);
  }

  /* 取消收藏 */
  public MutableLiveData<CollectOptResult> cancelCollect(String id, int position) {
    return articleRepository.getArticleActionRepository().cancelCollect(id, position);
  }

  /* 喜欢内容 */
  public MutableLiveData<LikeOptResult> like(String id, int position) {
    return articleRepository.getArticleActionRepository().like(id, position);
  }

  /* 取消喜欢 */
  public MutableLiveData<LikeOptResult> unlike(String id, int position) {
    return articleRepository.getArticleActionRepository().unlike(id, position);
  }

  /* 恢复收藏状态 */
  public int resetCollectStatus(int status, boolean value) {
    return articleRepository.getArticleActionRepository().resetCollectStatus(status, value);
  }

  /* 恢复喜欢状态 */
  public int resetLikeStatus(int status, boolean value) {
    return articleRepository.getArticleActionRepository().resetLikeStatus(status, value);
  }

  /**
   * The account here comes from the parameter, not the account field; the outcome arrives through
   * getJoinCommunityResult rather than a return value.
   */
  public void joinCommunity(String communityName, String account) {
    articleRepository.joinCommunity(communityName, account);
  }

  /**
   * The outcome arrives through getExitCommunityResult.
   */
  public void exitCommunity(String communityName, String account) {
    articleRepository.exitCommunity(communityName, account);
  }

  public CommunityDetailBean getDetailBean() {
    return detailBean;
  }

  public MutableLiveData<Boolean> getDetailReuslt() {
    return detailReuslt;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public MutableLiveData<Integer> getRelationResult() {
    return relationResult;
  }

  public boolean isJoinState() {
    return joinState;
  }

  public void setJoinState(boolean joinState) {
    this.joinState = joinState;
  }

  public MutableLiveData<CommunityOptResult> getExitCommunityResult() {
    return articleRepository.getExitCommunityResult();
  }

  public MutableLiveData<CommunityOptResult> getJoinCommunityResult() {
    return articleRepository.getJoinCommunityResult();
  }

  /**
   * Pull-down and pull-up loads deliver their articles through this LiveData rather than through a
   * return value.
   */
  public MutableLiveData<List<CommunityArticleItemBean>> getArticle() {
    return articleRepository.getArticle();
  }
}
