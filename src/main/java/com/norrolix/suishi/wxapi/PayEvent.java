/*
 * Payment outcome event that pairs a PayType value with a RspCode result; WxPay posts it sticky
 * and WXPayEntryActivity reacts to it.
 */
package com.norrolix.suishi.wxapi;

public class PayEvent {
    public int res;
    public int payType;

    public PayEvent(int payType, int res){
        this.res = res;
        this.payType = payType;
    }

    public interface PayType {
        int WX_PAY = 0;
        int ALI_PAY = 1;
    }

    public interface RspCode{
        int ERR_OK = 0;
        int ERR_COMM = 1;
    }
}
