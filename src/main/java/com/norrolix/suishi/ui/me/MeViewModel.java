/*
 * Gives the profile screen access to user data. At construction it takes the shared UserRepository
 * instance and the locally stored account, once. queryUserSelfInfo then asks the repository for
 * that account's info, and getUserInfoIsOk exposes the LiveData returned by the repository's
 * userInfoIsOk. headUrl is only stored and returned here.
 */
package com.norrolix.suishi.ui.me;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.Repositorys.UserRepository;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.util.ToolUtil;

public class MeViewModel extends ViewModel {
    /*
    userRepository
     */
    private UserRepository userRepository;

    /*
    user信息
     */
    private String headUrl;

    private String localAccount;

    public MeViewModel() {
        userRepository = UserRepository.getInstance();
        // The account is read once, so a later change to the stored account is not seen by this
        // instance.
        localAccount = ToolUtil.GetLocalAccount();
    }

    public void queryUserSelfInfo(){
        // Passes false as the second argument. The outcome is observed through getUserInfoIsOk
        // rather than returned.
        userRepository.getUserinfo(this.localAccount,false);
    }

    public MutableLiveData<UserInfoBean> getUserInfoIsOk(){
        return userRepository.userInfoIsOk();
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String userHead) {
        this.headUrl= userHead;
    }
}
