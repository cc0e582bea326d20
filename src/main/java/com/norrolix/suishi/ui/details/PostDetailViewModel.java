/*
 * Holds the state of the post detail screen: the fetched article, the account, the collect flag
 * and a Comment object. getArticleDetail(aid) sends the request with the locally stored token. Its
 * callback parses the JSON body into ResponseADetail, stores the article bean on success, and
 * posts true or false to detailResult. Observers should call getArticleDetail() only after seeing
 * true.
 */
package com.norrolix.suishi.ui.details;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.control.Comment;
import com.norrolix.suishi.model.ArticleDetailBean;
import com.norrolix.suishi.server_address.HttpFollowHome;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PostDetailViewModel extends ViewModel {
  private static final String TAG = "PostDetail";
  /**
   * There is no value before the first request, true after a successful load, and false after a
   * network error or a non-success code.
   */
  private MutableLiveData<Boolean> detailResult = new MutableLiveData<>();
  private String account;
  private ArticleDetailBean articleDetail;
  private boolean isCollect;

  private AtomicBoolean withoutComment = new AtomicBoolean(false);
  /**
   * Created with the ViewModel, so it lasts as long as the ViewModel does.
   */
  private Comment comment = new Comment();

  public Comment getComment() {
    return comment;
  }

  public void getArticleDetail(String aid) {
    HttpFollowHome.articleDetail(aid, ToolUtil.GetLocalToken(), new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        LogUtil.e("error: ", e.getMessage());
        // postValue can be called from any thread, unlike setValue, which must run on the main
        // thread.
        detailResult.postValue(false);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // An OkHttp response body can be read only once, so the whole string is taken here.
        String msg = response.body().string();
        Gson gson = new Gson();
        ResponseADetail res = gson.fromJson(msg, ResponseADetail.class);
        // Only success sets articleDetail and posts true; a refusal, like a network error, posts
        // false.
        if (res.getCode() == HttpCodes.SUCCESS.getValue()) {
          // The bean is assigned before true is posted, so an observer reacting to true finds it
          // already set.
          articleDetail = res.getArticleDetailBean();
          detailResult.postValue(true);
        } else {
          LogUtil.e(TAG, res.getMessage());
          detailResult.postValue(false);
        }
      }
    });
  }

  public ArticleDetailBean getArticleDetail() {
    return articleDetail;
  }

  public MutableLiveData<Boolean> getDetailResult() {
    return detailResult;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public boolean getWithoutComment() {
    return withoutComment.get();
  }

  public boolean isCollect() {
    return isCollect;
  }

  public void setCollect(boolean collect) {
    this.isCollect = collect;
  }

  /**
   * For example, follow = 3 gives 3 & 1 = 1, which is true, and follow = 2 gives 0, which is
   * false.
   */
  public boolean isFollow(int follow) {
    // the lowest bit marks following the user
    return (follow & 1) == 1;
  }
}
