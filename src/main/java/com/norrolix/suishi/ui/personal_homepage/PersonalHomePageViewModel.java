package com.norrolix.suishi.ui.personal_homepage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.Repositorys.UserRepository;
import com.norrolix.suishi.model.UserInfoBean;

import java.util.Objects;

/**
 * The personal page of one account: its user info (from the repository's shared stream, kept to
 * this account), and what the page shows and passes on.
 */
public class PersonalHomePageViewModel extends ViewModel {
    private String account;
    private String headUrl;
    private String nickname;
    private boolean follow;
    private final UserRepository repository = UserRepository.getInstance();
    private final MediatorLiveData<UserInfoBean> userInfo = new MediatorLiveData<>();

    public PersonalHomePageViewModel() {
        // The repository posts every account's info into one LiveData; only this account's passes.
        userInfo.addSource(repository.userInfoIsOk(), bean -> {
            if (bean != null && account != null && Objects.equals(account, bean.getAccount())) {
                userInfo.setValue(bean);
            }
        });
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /** Loads the account's info from the server; the result arrives through userInfoIsOk. */
    public void getUserInfo() {
        repository.getUserinfo(account, false);
    }

    public LiveData<UserInfoBean> userInfoIsOk() {
        return userInfo;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public UserRepository getRepository() {
        return repository;
    }
}
