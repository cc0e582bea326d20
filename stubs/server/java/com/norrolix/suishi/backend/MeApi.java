// Stands in for the backend's "Me" endpoints: followed users and fans, collected articles, the post history (footprint) and feedback.
package com.norrolix.suishi.backend;

import com.norrolix.suishi.backend.ContentStore.Article;
import com.norrolix.suishi.backend.Store.Account;
import com.norrolix.suishi.util.HttpCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrolix.suishi.backend.BackendServer.fail;
import static com.norrolix.suishi.backend.BackendServer.ok;

/**
 * /api/user/v1/[{account}/]follower and fans, /api/article/v1/collect/content and {account}/content,
 * /api/article/v1/[{account}/]history, POST /api/feedback/v1. Lists page by item offset, PAGE rows a page.
 */
public class MeApi {
    static final int PAGE = 10;

    /** One piece of feedback as received. */
    public static class Feedback {
        public String account;
        public String content;
        public String img;
        public String connact;
        public long createdAt;
    }

    /** The feedback received, oldest first (tests read it). */
    public static final List<Feedback> FEEDBACKS = new ArrayList<>();

    static void register(BackendServer s) {
        Store st = s.store();
        ContentStore c = st.content();

        s.get("/api/user/v1/follower", r -> ok(ContentStore.page(follows(st, st.account(r.requireAccount())), r.param("offset"), PAGE)));
        s.get("/api/user/v1/{account}/follower", r -> {
            r.requireAccount();
            Account a = user(st, r.path("account"));
            return ok(ContentStore.page(follows(st, a), r.param("offset"), PAGE));
        });
        s.get("/api/user/v1/fans", r -> ok(ContentStore.page(fans(st, r.requireAccount()), r.param("offset"), PAGE)));
        s.get("/api/user/v1/{account}/fans", r -> {
            r.requireAccount();
            return ok(ContentStore.page(fans(st, user(st, r.path("account")).account), r.param("offset"), PAGE));
        });

        s.get("/api/article/v1/collect/content", r -> {
            String me = r.requireAccount();
            return ok(articles(st, ContentStore.page(c.collectedBy(me), r.param("offset"), PAGE), me));
        });
        s.get("/api/article/v1/{account}/content", r -> {
            String me = r.requireAccount();
            Account a = user(st, r.path("account"));
            return ok(articles(st, ContentStore.page(c.collectedBy(a.account), r.param("offset"), PAGE), me));
        });

        s.get("/api/article/v1/history", r -> history(c, r.requireAccount(), r.param("offset")));
        s.get("/api/article/v1/{account}/history", r -> {
            r.requireAccount();
            return history(c, user(st, r.path("account")).account, r.param("offset"));
        });

        s.post("/api/feedback/v1", r -> {
            String me = r.requireAccount();
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) return fail(HttpCodes.FAILED, "反馈内容不能为空");
            Feedback f = new Feedback();
            f.account = me;
            f.content = content;
            f.img = r.param("img");
            f.connact = r.param("connact");
            f.createdAt = System.currentTimeMillis();
            synchronized (FEEDBACKS) {
                FEEDBACKS.add(f);
            }
            return ok(null);
        });
    }

    private static Account user(Store st, String name) {
        Account a = st.account(name);
        if (a == null || a.pending) throw new BackendServer.Failure(HttpCodes.NOT_FOUND, "用户不存在");
        return a;
    }

    /** The users the account follows, in the order followed (model.MyFollowBean). */
    private static List<Map<String, Object>> follows(Store st, Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : a.follows) {
            Account f = st.account(name);
            if (f != null) list.add(person(f));
        }
        return list;
    }

    /** The users following the account (model.FansBean, which reads "nick"). */
    private static List<Map<String, Object>> fans(Store st, String name) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account f : st.accounts()) {
            if (f.follows.contains(name)) list.add(person(f));
        }
        return list;
    }

    private static Map<String, Object> person(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", a.account);
        m.put("nickname", a.nick);
        m.put("nick", a.nick);
        m.put("avatar", a.avatar);
        m.put("slogan", a.bio);
        m.put("bio", a.bio);
        return m;
    }

    /** Articles as model.CommunityArticleItemBean, with the relation bits of the viewer. */
    private static List<Map<String, Object>> articles(Store st, List<Article> page, String viewer) {
        ContentStore c = st.content();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Article a : page) {
            Account author = st.account(a.account);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("aname", author != null ? author.nick : a.account);
            m.put("aimg", author != null ? author.avatar : null);
            m.put("bio", author != null ? author.bio : null);
            m.put("content", text(a));
            m.put("imgs", a.imgs);
            m.put("follow", a.collects.size());
            m.put("like", a.likes.size());
            m.put("reply", c.replyCount(a.id));
            m.put("relation", c.relation(a, viewer));
            list.add(m);
        }
        return list;
    }

    /** The account's own posts, newest first (model.FootprintBean); data null when there are none at all. */
    private static Map<String, Object> history(ContentStore c, String account, String offset) {
        List<Article> all = c.articlesBy(account);
        if (all.isEmpty()) return ok(null);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Article a : ContentStore.page(all, offset, PAGE)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("content", text(a));
            m.put("imgs", a.imgs);
            m.put("createdAt", a.createdAt);
            list.add(m);
        }
        return ok(list);
    }

    /** A topic or activity shows its title (its content is HTML), a post its text. */
    private static String text(Article a) {
        return a.title != null && !a.title.isEmpty() ? a.title : (a.content == null ? "" : a.content);
    }
}
