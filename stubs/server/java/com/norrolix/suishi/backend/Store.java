// Stands in for the backend's database: all state in memory, seeded from the class-path file /seed.json.
package com.norrolix.suishi.backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server's state. Each area adds its collections here (a field in Seed for what seed.json
 * holds, plus the maps it keeps). Methods are synchronized; the server also runs handlers under
 * this object's lock.
 */
public class Store {
    /** A user. The seed gives the registered ones; a pending one waits for registerByPhone. */
    public static class Account {
        public String account;
        public String phone;
        public String password;
        public String nick;
        public String bio;
        public String avatar;
        public List<String> tags = new ArrayList<>();
        public int gender;
        public String birthday;
        public String address;
        public String school;
        public String trade;
        public String intro;
        public int quizClear;
        public Set<String> follows = new LinkedHashSet<>();
        public int collect;
        public int focus;
        /** The WeChat OAuth code and the QQ openid that sign this account in (stand-ins). */
        public String wechat;
        public String qq;
        public int id;
        public long regTime;
        public long lastLoginTime;
        public String lastLoginIp;
        public boolean pending;
    }

    /** Temporary cloud-storage credentials handed out by /qcloudApiToken. */
    public static class Cred {
        public String account;
        public String tmpSecretId;
        public String tmpSecretKey;
        public String sessionToken;
        public long expiredTime; // seconds since the epoch
    }

    /** The shape of seed.json. */
    private static class Seed {
        List<Account> accounts = new ArrayList<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final ContentStore content = ContentStore.fromSeed();
    private int nextId = 1;

    static Store fromSeed() {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        Seed seed = new Gson().fromJson(in, Seed.class);
        Store store = new Store();
        for (Account a : seed.accounts) {
            a.id = store.nextId++;
            a.regTime = System.currentTimeMillis();
            store.accounts.put(a.account, a);
        }
        return store;
    }

    /** Categories, communities, articles and comments (see ContentStore). */
    public ContentStore content() {
        return content;
    }

    // ---- accounts

    public synchronized Account account(String name) {
        return name == null ? null : accounts.get(name);
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** A new account that is not registered yet, under a name made by the server. */
    public synchronized Account addPendingAccount() {
        Account a = new Account();
        a.id = nextId++;
        a.account = "user" + (100000 + a.id);
        a.nick = a.account;
        a.regTime = System.currentTimeMillis();
        a.pending = true;
        accounts.put(a.account, a);
        return a;
    }

    /** Renames an account (registration sets the name of a pending account); its tokens follow. */
    public synchronized void rename(Account a, String name) {
        accounts.remove(a.account);
        for (Map.Entry<String, String> t : tokens.entrySet()) {
            if (t.getValue().equals(a.account)) t.setValue(name);
        }
        a.account = name;
        accounts.put(name, a);
    }

    public synchronized int fansOf(String name) {
        int n = 0;
        for (Account a : accounts.values()) {
            if (a.follows.contains(name)) n++;
        }
        return n;
    }

    /** The user-info object the app reads (keys of model.UserInfoBean), as seen by viewer. */
    public synchronized Map<String, Object> userInfo(Account a, String viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", a.account);
        m.put("nickname", a.nick);
        m.put("bio", a.bio);
        m.put("avatar", a.avatar);
        m.put("tags", a.tags);
        m.put("gender", a.gender);
        m.put("fans", fansOf(a.account));
        m.put("follow", a.follows.size());
        m.put("collect", content.collectedBy(a.account).size());
        m.put("focus", content.joinedBy(a.account).size());
        m.put("birthday", a.birthday);
        m.put("address", a.address);
        m.put("school", a.school);
        m.put("trade", a.trade);
        m.put("intro", a.intro);
        Account v = account(viewer);
        m.put("relation", v != null && v.follows.contains(a.account) ? 1 : 0);
        m.put("quizClear", a.quizClear);
        return m;
    }

    // ---- tokens

    public synchronized String newToken(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    public synchronized String accountOf(String token) {
        return tokens.get(token);
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    // ---- the SMS gateway stand-in

    /** Makes a fresh 6-digit code for the phone, keeps it and prints it (the "SMS"). */
    public synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[SMS] verification code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone (for tests), or null. */
    public synchronized String smsCodeOf(String phone) {
        return smsCodes.get(phone);
    }

    // ---- cloud-storage credentials

    public synchronized Cred newCred(String account) {
        Cred c = new Cred();
        c.account = account;
        c.tmpSecretId = "AKID" + UUID.randomUUID().toString().replace("-", "");
        c.tmpSecretKey = UUID.randomUUID().toString().replace("-", "");
        c.sessionToken = UUID.randomUUID().toString();
        c.expiredTime = System.currentTimeMillis() / 1000 + 1800;
        return c;
    }
}
