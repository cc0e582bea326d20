/*
 * Shows the outcome of a WeChat payment. The SDK delivers the pay response through handleIntent to
 * onResp, which shows a checking, cancelled or failed message. On ERR_OK it asks WxPay to confirm
 * the order with the server; when that check posts a PayEvent, onEvent switches the message to
 * success. The activity registers with EventBus in onCreate and unregisters in onDestroy, and its
 * OK button only closes it.
 */
package com.norrolix.suishi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private TextView payResTv;
	private TextView payOkBtn;

	private static final String TAG = "My WXPayEntryActivity";
	
    private IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.pay_result);

		// Registration comes before handleIntent so that the PayEvent from the CheckPayResult it
		// may trigger can reach onEvent.
		EventBus.getDefault().register(this);

        initView();
        api = WXAPIFactory.createWXAPI(this, WxLoginConstants.APP_ID);
        api.handleIntent(getIntent(), this);

    }

	private void initView(){
		payResTv = (TextView) findViewById(R.id.pay_result_tips);
		payOkBtn = (TextView) findViewById(R.id.ok_btn);
		// The null check lets the screen work with a layout that lacks ok_btn.
		if(payOkBtn != null){
			payOkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

	}

	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.i(TAG, "WxPay onResp errCode: " +resp.errCode + " resp type:" + resp.getType() + " resp.errStr:" + resp.errStr);
		// Responses of any other type are only logged; only pay responses change the message.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// ERR_OK here comes from the WeChat client, and the server check decides
					// success, so the message reads checking until the PayEvent arrives.
					WxPay.getInstance().CheckPayResult();
					setPayResTips(R.string.pay_res_checking);
					break;

				case BaseResp.ErrCode.ERR_USER_CANCEL:
					setPayResTips(R.string.pay_cancel);
					break;

				default:
					setPayResTips(R.string.pay_failed);
					break;
			}
		}
	}

	private void setPayResTips(int resId){

		LogUtil.i(TAG, "WxPay Result:" + this.getApplicationContext().getResources().getString(resId));
		if (payResTv != null){
			payResTv.setText(resId);
		}else {
			LogUtil.i(TAG, "payResTv is null");
		}
	}

	/**
	 * Only a WX_PAY event with ERR_OK changes the message; the default thread mode runs this on
	 * the posting thread, which WxPay makes the main thread.
	 */
	@Subscribe
	public void onEvent(PayEvent paySRes) {
		if (paySRes.payType == PayEvent.PayType.WX_PAY
				&& paySRes.res == PayEvent.RspCode.ERR_OK){
			setPayResTips(R.string.pay_success);
		}
	}
}
