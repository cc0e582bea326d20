package com.norrolix.suishi.ui.setting_info;

import androidx.lifecycle.ViewModel;

/**
 * The phone and SMS code of the account being set up, shared by the setup screens of one activity.
 */
public class SettingAccountViewModel extends ViewModel {
    private String phone;
    private String smsCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
