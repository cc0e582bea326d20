/*
 * Event whose status holds a LoginStatus ordinal; WXEntryActivity posts it sticky on EventBus to
 * report login progress.
 */
package com.norrolix.suishi.wxapi;

public class LoginEvent {
    public int status;

    public LoginEvent(int status){
        this.status = status;
    }

    public static enum LoginStatus{
        LOGINING,
        LOGING_SUCCESS,
        LOGING_FAILED;
    }
}
