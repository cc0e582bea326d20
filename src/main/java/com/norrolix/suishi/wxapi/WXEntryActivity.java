/*
 * Receives WeChat callbacks for the login flow: onCreate or onNewIntent passes the intent to
 * handleIntent, and the SDK then calls onResp with the authorization result. A successful auth
 * response yields a code that thirdLoginWx sends to the app server. It posts sticky LoginEvents
 * (LOGINING, then SUCCESS or FAILED), saves the token and account, and opens the main, test or
 * registration screen. HTTP callbacks run off the main thread, so toasts and screen changes go
 * through runOnUiThread. requestWxToken and requestWxUserInfo form a separate chain that asks
 * WeChat directly for a token and then the user profile.
 */
package com.norrolix.suishi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.Json.ResponseLoginThird;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.RegisterAccountActivity;
import com.norrolix.suishi.server_address.HttpLogin;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static String TAG = "MicroMsg.WXEntryActivity";
	private IWXAPI api;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_login);

		// The third argument turns off signature checking for this handle.
		api = WXAPIFactory.createWXAPI(this,WxLoginConstants.APP_ID,false);
		// handleIntent is wrapped so that a bad intent only prints a stack trace instead of
		// crashing the activity.
		try {
			Intent intent = getIntent();
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that first
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// No request type is acted on; every branch falls through to finish so the activity does
		// not stay on screen.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful SendAuth response starts the server login; cancel and deny show a
		// toast, and every other case just finishes.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
					// A COMMAND_SENDAUTH response is a SendAuth.Resp, whose code is the
					// authorization code passed on to the server.
					String code = ((SendAuth.Resp) resp).code;
					thirdLoginWx(code);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				showToast("您已取消授权，请授权或通过其它方式登录!");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				showToast("您已拒绝授权，请授权或通过其它方式登录!");
				break;
			default:
				break;
		}
		// finish runs before the network callbacks return; their toasts and screen changes are
		// posted later through runOnUiThread.
		finish();
	}

	/**
	 * Asks WeChat, through HttpLogin, to trade the code for an access token, then chains to
	 * requestWxUserInfo with the token and openid.
	 */
	private void requestWxToken(String code){
		HttpLogin.RequestWxAccessToken(code, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				LogUtil.e(TAG, e.getMessage());
				showToast("登陆错误,请重试!");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// OkHttp's body().string() reads the whole reply and may be called only once per
				// response.
				String data = response.body().string();
				try {
					// getString throws JSONException for a missing key, so a reply that lacks any
					// of the six fields skips the user-info request and the toast, and is only
					// logged.
					JSONObject json = new JSONObject(data);
					//access token
					String accessToken = json.getString("access_token");
					String expiresIn = json.getString("expires_in");
					String refreshToken = json.getString("refresh_token");
					String openid = json.getString("openid");
					String scope = json.getString("scope");
					String unionid = json.getString("unionid");
					requestWxUserInfo(accessToken,openid);

					showToast("获取token成功!");
				}catch (JSONException e){
					LogUtil.e(TAG, e.getMessage());
				}
			}
		});
	}

	/**
	 * Fetches the WeChat profile for the token and openid; a reply holding every field shows the
	 * success toast and opens MainActivity.
	 */
	private void requestWxUserInfo(String accessToken,String openid){
		HttpLogin.RequestWXUserInfo(accessToken, openid, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				LogUtil.e(TAG, e.getMessage());
				showToast("请求用户信息失败，请重试!");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String data = response.body().string();
				LogUtil.i(TAG, data);
				try {
					JSONObject json = new JSONObject(data);
					//昵称
					String nickname = json.getString("nickname");
					// sex is read through get().toString() and then parsed, so the reply may give
					// it as a number or as a numeric string.
					Integer sex = Integer.parseInt(json.get("sex").toString());
					String headImgUrl = json.getString("headimgurl");
					String openid = json.getString("openid");
					String province = json.getString("province");
					String city = json.getString("city");
					String country = json.getString("country");

					showToast("登陆成功!");
					startMainActivity();
				}catch (JSONException e){
					LogUtil.e(TAG, e.getMessage());
				}
			}
		});
	}

	/**
	 * LOGINING is posted before the request goes out; on both the failure path and the response
	 * path a second sticky event closes the attempt.
	 */
	private void thirdLoginWx(String code){
		EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.LoginStatus.LOGINING.ordinal()));
		HttpLogin.ThirdLoginWx(code, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// FAILED is posted first, so listeners learn the outcome before the log and the
				// toast.
				EventBus.getDefault().postSticky(new LoginEvent(LoginEvent.LoginStatus.LOGING_FAILED.ordinal()));
				e.printStackTrace();
				LogUtil.e(TAG, e.getMessage());
				showToast("登陆错误,请重试!");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String data = response.body().string();
				// SUCCESS is posted only when the server signs the account in; a failure or not
				// registered code, or an unreadable reply, posts FAILED.
				LoginEvent.LoginStatus status = LoginEvent.LoginStatus.LOGING_FAILED;
				Gson gson = new Gson();
				try {
					ResponseLoginThird login = gson.fromJson(data,ResponseLoginThird.class);
					// Token and account are saved before navigation so the next screen can read
					// them; quizClear 1 opens MainActivity, 0 opens ExclusiveTestActivity, and any
					// other value opens nothing while SUCCESS is still posted.
					if (login.code == HttpCodes.SUCCESS.getValue()){
						LogUtil.i(TAG, "登录成功");
						ToolUtil.SaveToken(login.data.token);
						ToolUtil.SaveAccount(login.data.account.account);
						status = LoginEvent.LoginStatus.LOGING_SUCCESS;
						if (login.data.account.quizClear == 1){
							//测试过
							startMainActivity();
						}else if (login.data.account.quizClear == 0){
							//测试未填写
							startExclusiveTestActivity();
						}
					}else if (login.code == HttpCodes.NOT_REGISTER.getValue()){
						//微信信息未注册
						register(login.data.token,login.data.account.account);
					}

				}catch (Exception e){
					// Catching Exception covers null fields from an unexpected reply as well as
					// parse errors; status stays FAILED.
					LogUtil.e(TAG, e.getMessage());
				}
				// This sits after the try, so exactly one closing event follows LOGINING on the
				// response path.
				EventBus.getDefault().postSticky(new LoginEvent(status.ordinal()));
			}
		});
	}

	/**
	 * Each navigation helper starts its screen and finishes this one on the UI thread, because its
	 * callers include OkHttp callback threads.
	 */
	private void startMainActivity(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WXEntryActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	private void startExclusiveTestActivity(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WXEntryActivity.this,ExclusiveTestActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Toasts are posted to the UI thread because showToast is called from network callbacks.
	 */
	private void showToast(final String msg){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Stores the server's token and account before opening RegisterAccountActivity, so
	 * registration can continue with them.
	 */
	private void register(String token,String account){
		ToolUtil.SaveToken(token);
		ToolUtil.SaveAccount(account);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WXEntryActivity.this, RegisterAccountActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
