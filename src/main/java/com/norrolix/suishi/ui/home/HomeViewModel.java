/*
 * Holds the home screen's recommend and follow models and the current account, shared through the
 * activity scope. Both models are created together with the view model.
 */
package com.norrolix.suishi.ui.home;

import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.ui.articlefollow.ArticleFollowModel;
import com.norrolix.suishi.ui.community.AricleRecommendModel;

public class HomeViewModel extends ViewModel {

    private AricleRecommendModel aricleRecommendModel;
    private ArticleFollowModel articleFollowModel;

    /**
     * Request code of the publish screen, matched in Home.onActivityResult.
     */
    public static final int QUEST_PUBLISH_CODE = 1314;

    //当前账号
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        // Only the recommend model receives the account.
        aricleRecommendModel.setAccount(account);
    }

    public ArticleFollowModel getArticleFollowModel() {
        return articleFollowModel;
    }

    public AricleRecommendModel getAricleRecommendModel() {
        return aricleRecommendModel;
    }

    public HomeViewModel () {
        articleFollowModel = new ArticleFollowModel();
        aricleRecommendModel = new AricleRecommendModel();
    }
}
