package com.norrolix.suishi;

import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.util.ToolUtil;

/**
 * The signed-in user, for any screen.
 */
public class ApplicationViewModel extends ViewModel {

    /**
     * The signed-in user's info as last loaded from the server; before it has loaded, a bean that
     * holds only the signed-in account.
     */
    public UserInfoBean getUserSelfInfo() {
        UserInfoBean userInfoBean = MyApplication.getUserInfoBean();
        if (userInfoBean == null) {
            userInfoBean = new UserInfoBean();
            userInfoBean.setAccount(ToolUtil.GetLocalAccount());
        }
        return userInfoBean;
    }
}
