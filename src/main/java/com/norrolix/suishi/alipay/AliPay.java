/*
 * Alipay checkout: asks the backend for an order, hands its order string to the Alipay SDK and
 * then asks the backend whether the order was paid; the answer goes out as a PayEvent(ALI_PAY).
 */
package com.norrolix.suishi.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.norrolix.suishi.server_address.HttpPay;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.wxapi.PayEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One instance per process: getInstance() uses double-checked locking on the volatile mInstance,
 * so concurrent first calls still share one object.
 */
public class AliPay {
    private static final String TAG = "AliPay";
    private static volatile AliPay mInstance;

    /**
     * Bound to the main looper, so results from OkHttp threads are posted to EventBus from the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AliPay getInstance() {
        if (mInstance == null) {
            synchronized (AliPay.class) {
                if (mInstance == null) {
                    mInstance = new AliPay();
                }
            }
        }
        return mInstance;
    }

    private AliPay() {

    }

    /**
     * The flow runs backend order, then Alipay's payV2 with its orderInfo, then checkPay(orderId).
     * A network error, a non-SUCCESS code or bad JSON before the payment step is only logged, so
     * no PayEvent is sent then.
     */
    public void requestPay(int productId, Activity activity) {
        HttpPay.aliPayRequest(productId, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "aliPayRequest failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.i(TAG, data);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("code") != HttpCodes.SUCCESS.getValue()) {
                        LogUtil.e(TAG, "aliPayRequest failed: " + json.getString("message"));
                        return;
                    }
                    JSONObject order = json.getJSONObject("data");
                    String orderId = order.getString("orderId");
                    // PayTask blocks until Alipay answers, so it runs here, off the main thread.
                    Map<String, String> result = new PayTask(activity).payV2(order.getString("orderInfo"), true);
                    // The SDK's result map is only logged; whatever it says, the order is then
                    // checked with the backend.
                    LogUtil.i(TAG, "payV2: " + result);
                    checkPay(orderId);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "ErrMsg : " + e.getMessage());
                }
            }
        });
    }

    /**
     * Only the backend's answer counts: res is ERR_OK when it reports the order paid.
     */
    private void checkPay(String orderId) {
        HttpPay.aliPayCheck(orderId, ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A check that cannot reach the backend still ends in a PayEvent, reported as
                // ERR_COMM.
                postResult(PayEvent.RspCode.ERR_COMM);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.i(TAG, "checkAliPay: " + data);
                // Starts as ERR_COMM, so both a non-SUCCESS code and unparsable JSON end as a
                // failed payment.
                int res = PayEvent.RspCode.ERR_COMM;
                try {
                    if (new JSONObject(data).getInt("code") == HttpCodes.SUCCESS.getValue()) {
                        res = PayEvent.RspCode.ERR_OK;
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "ErrMsg : " + e.getMessage());
                }
                postResult(res);
            }
        });
    }

    /**
     * Whichever OkHttp thread calls this, the event is posted from the main thread through
     * mainHandler.
     */
    private void postResult(final int res) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PayEvent(PayEvent.PayType.ALI_PAY, res));
            }
        });
    }
}
