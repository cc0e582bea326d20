/*
 * Tests WeChat sign-in by faking WeChat's reply to the app's SendAuth request and delivering it
 * through the OpenSDK's message channel, so WXEntryActivity receives it as from the real client.
 * The entry screen turns an authorised code into a backend sign-in, posts a sticky LoginEvent
 * whose status moves on from logging in to success or failure, and routes to main, the quiz screen
 * or registration. A known code signs its account in; a new code leads to registration, after
 * which the same code signs straight in. Cancelled or denied replies only toast.
 */
package com.norrolix.suishi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.SmsLoginActivity;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.wxapi.LoginEvent;
import com.norrolix.suishi.wxapi.WXEntryActivity;
import com.norrolix.suishi.wxapi.WxLoginConstants;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * WeChat's answer to the SendAuth request, delivered as WeChat delivers it (the OpenSDK's own
     * message channel, sent from the WeChat package); returns the screen it opens next.
     */
    private Intent answer(int errCode, String code) {
        TestBackend.get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Echoes the state constant the app uses for its requests.
        resp.state = WxLoginConstants.STATE;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // Addresses the reply to the app's WeChat app id.
        args.content = "weixin://sendresp?appid=" + WxLoginConstants.APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Reports WeChat's package as its own, so the message is sent as from WeChat.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // The channel starts an activity from the application; that Intent is what WXEntryActivity
        // gets.
        Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, delivered).setup().get();
        // Every reply finishes the entry screen, but only an authorised one also opens a next
        // screen, so errors do not wait for one.
        TestBackend.await(() -> entry.isFinishing() && (errCode != BaseResp.ErrCode.ERR_OK
                || shadowOf(entry).peekNextStartedActivity() != null));
        // Null when nothing was started, as for a cancelled or denied reply.
        return shadowOf(entry).getNextStartedActivity();
    }

    /** The login status that the sign-in last posted, once the server has answered. */
    private static int loginStatus() {
        // The sticky event stays readable after posting; wait until its status has left logging
        // in.
        TestBackend.await(() -> EventBus.getDefault().getStickyEvent(LoginEvent.class).status
                != LoginEvent.LoginStatus.LOGINING.ordinal());
        return EventBus.getDefault().getStickyEvent(LoginEvent.class).status;
    }

    @Test
    public void authorisedCodeSignsInItsAccount() {
        // The backend maps this code to xiaoming, whose quiz is cleared, hence main.
        Intent next = answer(BaseResp.ErrCode.ERR_OK, "wx-code-xiaoming");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("xiaoming", TestBackend.get().store().accountOf(ToolUtil.GetLocalToken()));
        assertEquals(LoginEvent.LoginStatus.LOGING_SUCCESS.ordinal(), loginStatus());
    }

    @Test
    public void newCodeRegistersThenSignsStraightIn() {
        String code = "wx-" + UUID.randomUUID();
        // The first 12 characters, wx- plus 9 from the UUID, so the name is new.
        String name = code.substring(0, 12);
        Intent register = answer(BaseResp.ErrCode.ERR_OK, code);
        assertEquals(LoginEvent.LoginStatus.LOGING_FAILED.ordinal(), loginStatus()); // not signed in yet
        Intent next = RegistrationTest.registerAndSetUp(register, name);
        assertEquals(ExclusiveTestActivity.class.getName(), next.getComponent().getClassName());
        // The same code now finds the registered account and goes straight to the quiz screen.
        assertEquals(ExclusiveTestActivity.class.getName(), answer(BaseResp.ErrCode.ERR_OK, code).getComponent().getClassName());
        assertEquals(name, TestBackend.get().store().accountOf(ToolUtil.GetLocalToken()));
    }

    @Test
    public void withoutWeChatTheButtonSaysSo() {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        PasswordLoginTest.click(sms, R.id.weixin_button);
        // Robolectric has no WeChat client installed, so the button only shows this toast.
        assertEquals("您还未安装微信客户端!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledOrDeniedShowsToastAndSignsNobodyIn() {
        // A cancelled reply opens no next screen and only shows a toast.
        assertNull(answer(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("您已取消授权，请授权或通过其它方式登录!", ShadowToast.getTextOfLatestToast());
        assertNull(answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals("您已拒绝授权，请授权或通过其它方式登录!", ShadowToast.getTextOfLatestToast());
        // Neither reply saved a token.
        assertTrue(ToolUtil.GetLocalToken().isEmpty());
    }
}
