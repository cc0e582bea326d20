/*
 * Carries the signed-in user's info to the screens that show it.
 */
package com.norrolix.suishi.events;

import com.norrolix.suishi.model.UserInfoBean;

public class UserInfoEvent {
    private UserInfoBean userInfo;

    public UserInfoEvent(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
