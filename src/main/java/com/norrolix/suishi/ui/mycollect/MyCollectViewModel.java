/*
 * A thin view model that owns a single MyCollectRepository for the collect screen. Every method
 * forwards either to that repository or to its article action repository, so paging, account and
 * collect/like state live there. The fragment reaches the same repository through
 * getArticleRepository to set the account and to read otherUser.
 */
package com.norrolix.suishi.ui.mycollect;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.Repositorys.MyCollectRepository;
import com.norrolix.suishi.model.CommunityArticleItemBean;
import com.norrolix.suishi.ui.community.CollectOptResult;
import com.norrolix.suishi.ui.community.LikeOptResult;

import java.util.List;

public class MyCollectViewModel extends ViewModel {

    /**
     * Created together with the view model, so the repository and any paging position it keeps
     * last as long as this view model.
     */
    private MyCollectRepository articleRepository = new MyCollectRepository();

    /**
     * Called by the fragment on a pull-down; the LiveData comes straight from the repository.
     */
    public MutableLiveData<List<CommunityArticleItemBean>> dropDownArticle() {
        return articleRepository.dropDownArticle();
    }

    /**
     * Called by the fragment on a pull-up to load more.
     */
    public MutableLiveData<List<CommunityArticleItemBean>> dropUpArticle() {
        return articleRepository.dropUpArticle();
    }

    /**
     * articleId and position are forwarded unchanged; the returned LiveData carries the
     * CollectOptResult the fragment checks.
     */
    public MutableLiveData<CollectOptResult> collect(String articleId, int position) {
        return articleRepository.getArticleActionRepository().collect(articleId, position);
    }

    public MutableLiveData<CollectOptResult> cancelCollect(String articleId, int position) {
        return articleRepository.getArticleActionRepository().cancelCollect(articleId, position);
    }

    public MutableLiveData<LikeOptResult> like(String articleId, int position) {
        return articleRepository.getArticleActionRepository().like(articleId, position);
    }

    public MutableLiveData<LikeOptResult> unlike(String articleId, int position) {
        return articleRepository.getArticleActionRepository().unlike(articleId, position);
    }

    public int resetCollectStatus(int status, boolean isCollected) {
        return articleRepository.getArticleActionRepository().resetCollectStatus(status, isCollected);
    }

    public int resetLikeStatus(int status, boolean isLiked) {
        return articleRepository.getArticleActionRepository().resetLikeStatus(status, isLiked);
    }

    /**
     * Exposed so the fragment can call setOtherAccount and otherUser on the same repository this
     * view model uses.
     */
    public MyCollectRepository getArticleRepository() {
        return articleRepository;
    }
}
