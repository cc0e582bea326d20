// Stands in for the backend's account and user endpoints, with the SMS gateway and the WeChat/QQ OAuth as stand-ins.
package com.norrolix.suishi.backend;

import com.norrolix.suishi.backend.BackendServer.Failure;
import com.norrolix.suishi.backend.BackendServer.Req;
import com.norrolix.suishi.backend.Store.Account;
import com.norrolix.suishi.util.HttpCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.norrolix.suishi.backend.BackendServer.fail;
import static com.norrolix.suishi.backend.BackendServer.ok;

/** /api/account/v1/* (sign-in, registration, tokens) and /api/user/v1/* (profile, follow). */
public class AccountApi {
    private static final String ACCOUNT = "/api/account/v1/";
    private static final String USER = "/api/user/v1/";

    public static void register(BackendServer s) {
        Store st = s.store();

        s.post(ACCOUNT + "sendSmsCode", r -> {
            String phone = r.param("phone");
            if (!isPhone(phone)) return fail(HttpCodes.FAILED, "手机号格式不正确");
            st.sendSmsCode(phone);
            return ok(null);
        });

        s.post(ACCOUNT + "loginBySmsCode", r -> {
            String phone = r.param("phone");
            checkSmsCode(st, phone, r.param("code"));
            Account a = st.accountByPhone(phone);
            if (a == null) {
                a = st.addPendingAccount();
                a.phone = phone;
            }
            return login(st, r, a, true);
        });

        s.post(ACCOUNT + "registerByPhone", r -> {
            String phone = r.param("phone");
            String name = r.param("accountName");
            // The token names the pending account of a WeChat or QQ sign-in; any other registers a phone.
            Account a = st.account(r.account());
            if (a == null || !a.pending || a.wechat == null && a.qq == null) {
                checkSmsCode(st, phone, r.param("code"));
                a = st.accountByPhone(phone);
            }
            if (name == null || name.trim().isEmpty()) return fail(HttpCodes.FAILED, "请输入账号名");
            if (a != null && !a.pending) return fail(HttpCodes.FAILED, "该手机号已注册");
            Account other = st.account(name);
            if (other != null && other != a) return fail(HttpCodes.FAILED, "账号已存在");
            if (a == null) {
                a = st.addPendingAccount();
                a.phone = phone;
            }
            st.rename(a, name);
            a.nick = name;
            a.pending = false;
            return login(st, r, a, true);
        });

        s.post(ACCOUNT + "loginByPassword", r -> {
            String name = r.param("account");
            Account a = st.account(name);
            if (a == null) a = st.accountByPhone(name);
            if (a == null || a.pending || a.password == null || !a.password.equals(r.param("password"))) {
                return fail(HttpCodes.FAILED, "账号或密码错误");
            }
            return login(st, r, a, true);
        });

        s.post(ACCOUNT + "updatePassword", r -> {
            Account a = st.account(r.requireAccount());
            String phone = r.param("phone");
            checkSmsCode(st, phone, r.param("code"));
            if (a.phone != null && !a.phone.equals(phone)) return fail(HttpCodes.FAILED, "手机号与账号不符");
            String password = r.param("password");
            if (password == null || password.isEmpty()) return fail(HttpCodes.FAILED, "密码不能为空");
            a.phone = phone;
            a.password = password;
            return ok(renewToken(st, r));
        });

        s.post(ACCOUNT + "refreshToken", r -> {
            r.requireAccount();
            return ok(renewToken(st, r));
        });

        s.get(ACCOUNT + "qcloudApiToken", r -> {
            Store.Cred c = st.newCred(r.requireAccount());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tmpSecretId", c.tmpSecretId);
            m.put("tmpSecretKey", c.tmpSecretKey);
            m.put("sessionToken", c.sessionToken);
            m.put("expiredTime", c.expiredTime);
            return ok(m);
        });

        // WeChat OAuth stand-in: the code names the WeChat user; an unknown one gets a pending account.
        s.post(ACCOUNT + "loginByThree", r -> {
            String code = r.param("code");
            if (code == null || code.isEmpty()) return fail(HttpCodes.FAILED, "微信授权失败");
            Account a = null;
            for (Account x : st.accounts()) if (code.equals(x.wechat)) a = x;
            if (a == null) {
                a = st.addPendingAccount();
                a.wechat = code;
            }
            return login(st, r, a, false);
        });

        // QQ stand-in: the openid names the QQ user; the access token only has to be there.
        s.post(ACCOUNT + "loginByOpenid", r -> {
            String openid = r.param("openid");
            String accessToken = r.param("accessToken");
            if (openid == null || openid.isEmpty() || accessToken == null || accessToken.isEmpty()) {
                return fail(HttpCodes.FAILED, "QQ授权失败");
            }
            Account a = null;
            for (Account x : st.accounts()) if (openid.equals(x.qq)) a = x;
            if (a == null) {
                a = st.addPendingAccount();
                a.qq = openid;
            }
            return login(st, r, a, false);
        });

        s.get(USER + "info", r -> {
            Account a = st.account(r.requireAccount());
            if (a.pending) return fail(HttpCodes.NOT_REGISTER, "未注册");
            return ok(st.userInfo(a, a.account));
        });

        s.get(USER + "{account}/info", r -> {
            String me = r.requireAccount();
            Account a = st.account(r.path("account"));
            if (a == null || a.pending) return fail(HttpCodes.NOT_FOUND, "用户不存在");
            return ok(st.userInfo(a, me));
        });

        s.post(USER + "updateInfo", r -> {
            Account a = st.account(r.requireAccount());
            if (given(r, "nick")) a.nick = r.param("nick");
            if (given(r, "avatar")) a.avatar = r.param("avatar");
            if (given(r, "bio")) a.bio = r.param("bio");
            if (given(r, "tag")) a.tags = new ArrayList<>(Arrays.asList(r.param("tag").split("\\s*,\\s*")));
            if (given(r, "gender")) a.gender = Integer.parseInt(r.param("gender"));
            if (given(r, "birthday")) a.birthday = r.param("birthday");
            if (given(r, "address")) a.address = r.param("address");
            if (given(r, "school")) a.school = r.param("school");
            if (given(r, "trade")) a.trade = r.param("trade");
            if (given(r, "intro")) a.intro = r.param("intro");
            return ok(st.userInfo(a, a.account));
        });

        s.post(USER + "follow", r -> {
            Account me = st.account(r.requireAccount());
            Account other = st.account(r.param("other"));
            if (other == null || other.pending) return fail(HttpCodes.NOT_FOUND, "用户不存在");
            if (other == me) return fail(HttpCodes.FAILED, "不能关注自己");
            me.follows.add(other.account);
            return ok(null);
        });

        s.delete(USER + "follow", r -> {
            Account me = st.account(r.requireAccount());
            if (!me.follows.remove(r.param("other"))) return fail(HttpCodes.FAILED, "未关注该用户");
            return ok(null);
        });
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{11}");
    }

    private static boolean given(Req r, String name) {
        return r.param(name) != null && !r.param(name).isEmpty();
    }

    private static void checkSmsCode(Store st, String phone, String code) {
        if (!isPhone(phone)) throw new Failure(HttpCodes.FAILED, "手机号格式不正确");
        String sent = st.smsCodeOf(phone);
        if (sent == null || !sent.equals(code)) throw new Failure(HttpCodes.FAILED, "验证码错误");
    }

    /** Replaces the caller's token with a new one. */
    private static String renewToken(Store st, Req r) {
        String account = r.requireAccount();
        st.dropToken(r.token());
        return st.newToken(account);
    }

    /**
     * The sign-in reply: data {token, account{...}} with a fresh token; NOT_REGISTER for a pending
     * account. The third-party replies leave out "phone" (the app reads it there as an object).
     */
    private static Map<String, Object> login(Store st, Req r, Account a, boolean withPhone) {
        a.lastLoginTime = System.currentTimeMillis();
        a.lastLoginIp = r.ip();
        Map<String, Object> acc = new LinkedHashMap<>();
        acc.put("id", a.id);
        acc.put("account", a.account);
        acc.put("nick", a.nick);
        acc.put("bio", a.bio);
        acc.put("avatar", a.avatar);
        acc.put("gender", a.gender);
        acc.put("tag", a.tags);
        acc.put("quizClear", a.quizClear);
        acc.put("regTime", a.regTime);
        acc.put("lastLoginTime", a.lastLoginTime);
        acc.put("lastLoginIp", a.lastLoginIp);
        if (withPhone) acc.put("phone", a.phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", st.newToken(a.account));
        data.put("account", acc);
        return a.pending ? fail(HttpCodes.NOT_REGISTER, "未注册", data) : ok(data);
    }
}
