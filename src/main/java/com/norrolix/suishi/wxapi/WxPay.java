/*
 * Singleton that runs a WeChat payment in two server round trips. SendPayReq asks the app server,
 * through HttpPay, to create an order for a product, builds a PayReq from the returned signed
 * fields, hands it to the WeChat client and remembers the order id. After WXPayEntryActivity gets
 * ERR_OK it calls CheckPayResult, which queries the server for that order id. On a success code it
 * stores the product name and posts a sticky PayEvent on the main thread. CheckPayResult therefore
 * relies on an earlier SendPayReq, and each new order replaces the stored id.
 */
package com.norrolix.suishi.wxapi;

import android.os.Handler;

import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.server_address.HttpPay;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WxPay{
    private static String TAG = "WxPay";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WxPay mInstance;

    //当前支付请求的订单号
    private String mOrderId;

    //记录支付成功的商品名字
    private String mProductName;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static WxPay getInstance() {
        if (mInstance == null) {
            synchronized (WxPay.class){
                if (mInstance == null) {
                    mInstance = new WxPay ();
                }
            }
        }
        return mInstance;
    }

    private  WxPay(){

    }

    public void SendPayReq(int productId) {
        LogUtil.i(TAG, "Send Pay Req pro id:" + productId);
        HttpPay.wxPayRequest(productId, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                return;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.i(TAG, data);
                try {
                    JSONObject json = new JSONObject(data);
                    // getInt throws for a missing or non-numeric code, which ends in the
                    // JSONException log.
                    int code = json.getInt("code");
                    if (code == HttpCodes.SUCCESS.getValue()){
                        // The data field is read as text and parsed again, so the server may send
                        // it either as a JSON object or as its string form.
                        String body = json.getString("data");
                        JSONObject payData = new JSONObject(body);
                        PayReq req = new PayReq();
                        // Every PayReq field except appId comes from the server's signed order,
                        // read under the server's lowercase key names.
                        req.appId = WxLoginConstants.APP_ID;
                        req.partnerId = payData.getString("partnerid");
                        req.prepayId = payData.getString("prepayid");
                        req.packageValue = payData.getString("package");
                        req.nonceStr = payData.getString("noncestr");
                        req.timeStamp = payData.getString("timestamp");
                        req.sign = payData.getString("sign");
                        // The order id is stored before sendReq so that CheckPayResult, triggered
                        // by the payment callback, can query this order.
                        mOrderId = payData.getString("orderId");
                        // Uses the application context, since this runs on an OkHttp thread with
                        // no activity at hand.
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(MyApplication.GetContext(), WxLoginConstants.APP_ID);
                        msgApi.sendReq(req);
                    }else {
                        String msg = json.getString("message");
                        LogUtil.e(TAG, "wxPayRequest failed" + msg);
                    }
                }catch (JSONException e){
                    LogUtil.e("WxPay", "ErrMsg : " + e.getMessage());
                }
            }
        });
    }

    public void CheckPayResult() {
        HttpPay.wxPayResult(mOrderId, ToolUtil.GetLocalToken(), new Callback() {
            // The handler is bound to the main looper, so the event is posted on the UI thread
            // whichever thread runs the callback.
            Handler mainHandler = new Handler(MyApplication.GetContext().getMainLooper());

            @Override
            public void onFailure(Call call, IOException e) {
                return;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String data = response.body().string();
                    LogUtil.i(TAG, "CheckPayResult: " + data);
                    try {
                        JSONObject json = new JSONObject(data);
                        int code = json.getInt("code");
                        if (code == HttpCodes.SUCCESS.getValue()) {
                            String body = json.getString("data");
                            JSONObject payResulData = new JSONObject(body);
                            String orderId = payResulData.getString("order_id");
                            String account = payResulData.getString("account");
                            int goldCoinAmount = payResulData.getInt("money");
                            // If any of these fields is missing, JSONException is thrown and no
                            // event is posted; of the parsed values only the product name is kept.
                            int payResult = payResulData.getInt("status");
                            int productId = payResulData.getInt("product_id");
                            mProductName = payResulData.getString("product_name");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted sticky so that a subscriber registering later with
                                    // sticky delivery can still read the last result.
                                    EventBus.getDefault().postSticky(new PayEvent(PayEvent.PayType.WX_PAY, PayEvent.RspCode.ERR_OK));
                                }
                            });
                        } else {
                            String msg = json.getString("message");
                        }
                    } catch (JSONException e) {
                        LogUtil.e("WxPay", "ErrMsg : " + e.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.e("WxPay", "ErrMsg : " + e.getMessage());
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Returns the name from the last successful check, or null before any check has succeeded.
     */
    public String getPayedProductName(){
        return mProductName;
    }
}
