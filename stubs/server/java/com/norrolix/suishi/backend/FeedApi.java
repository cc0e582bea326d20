// Stands in for the backend's feed endpoints: the hall lists, the Home feeds of communities and followed users, collect and like.
package com.norrolix.suishi.backend;

import com.norrolix.suishi.backend.ContentStore.Article;
import com.norrolix.suishi.backend.ContentStore.Community;
import com.norrolix.suishi.backend.Store.Account;
import com.norrolix.suishi.util.HttpCodes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrolix.suishi.backend.BackendServer.fail;
import static com.norrolix.suishi.backend.BackendServer.ok;

/**
 * The hall (/api/p/v1/focus, /hot), collect and like (/api/p/v1/{id}/follow, /like), the Home
 * feeds (/api/article/v1/recommend/content, /focus/content), an account's relations to articles,
 * the strip of joined communities (/api/usercategory/v1/recommend/headCates) and a user's info by
 * name (/api/user/v1/{account}).
 */
public class FeedApi {
    /** Rows of the hall's recommend list: the newest articles. */
    static final int FOCUS_SIZE = 20;
    /** Rows of a Home feed page (HttpFollowHome.QUEST_NUMBER). */
    static final int PAGE_SIZE = 10;
    /** Member heads shown beside a feed row's community. */
    static final int HEADS = 3;

    public static void register(BackendServer s) {
        Store st = s.store();
        ContentStore c = st.content();

        // The newest articles of every kind, oldest of them first (the app reverses the list).
        s.post("/api/p/v1/focus", r -> {
            r.requireAccount();
            List<Article> list = ContentStore.page(c.articles(), "0", FOCUS_SIZE);
            Collections.reverse(list);
            return ok(hallRows(c, list));
        });

        // Every kind, hot first: most likes plus replies, then newest (the app sends only type 0).
        s.get("/api/p/v1/hot", r -> {
            r.requireAccount();
            List<Article> list = c.articles();
            list.sort(Comparator.comparingInt((Article a) -> a.likes.size() + c.replyCount(a.id)).reversed());
            int size = r.param("size") == null ? PAGE_SIZE : Integer.parseInt(r.param("size"));
            return ok(hallRows(c, ContentStore.page(list, r.param("offset"), size)));
        });

        s.post("/api/p/v1/{id}/follow", r -> {
            String me = r.requireAccount();
            if (c.article(r.path("id")) == null) return fail(HttpCodes.NOT_FOUND, "内容不存在");
            if (!c.collect(r.path("id"), me)) return fail(HttpCodes.FAILED, "已经收藏了");
            return ok(null);
        });

        s.delete("/api/p/v1/{id}/follow", r -> {
            String me = r.requireAccount();
            if (c.article(r.path("id")) == null) return fail(HttpCodes.NOT_FOUND, "内容不存在");
            if (!c.uncollect(r.path("id"), me)) return fail(HttpCodes.FAILED, "还没有收藏");
            return ok(null);
        });

        s.post("/api/p/v1/{id}/like", r -> {
            String me = r.requireAccount();
            if (!c.like(r.path("id"), me)) return fail(HttpCodes.FAILED, "已经点赞过了");
            return ok(null);
        });

        s.delete("/api/p/v1/{id}/like", r -> {
            String me = r.requireAccount();
            if (!c.unlike(r.path("id"), me)) return fail(HttpCodes.FAILED, "还没有点赞");
            return ok(null);
        });

        // The posts published in the communities the account has joined, newest first.
        s.get("/api/article/v1/recommend/content", r -> {
            String me = r.requireAccount();
            List<String> joined = new ArrayList<>();
            for (Community m : c.joinedBy(me)) joined.add(m.name);
            List<Article> list = c.articlesOfType(ContentStore.POST);
            list.removeIf(a -> Collections.disjoint(a.category, joined));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Article a : ContentStore.page(list, r.param("offset"), PAGE_SIZE)) {
                String shown = a.category.get(0);
                for (String name : a.category) {
                    if (joined.contains(name)) {
                        shown = name;
                        break;
                    }
                }
                rows.add(feedRow(st, a, shown, me));
            }
            return ok(rows);
        });

        // The posts of the users the account follows, newest first.
        s.get("/api/article/v1/focus/content", r -> {
            Account me = st.account(r.requireAccount());
            List<Article> list = c.articlesOfType(ContentStore.POST);
            list.removeIf(a -> !me.follows.contains(a.account));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Article a : ContentStore.page(list, r.param("offset"), PAGE_SIZE)) {
                rows.add(feedRow(st, a, a.category.isEmpty() ? null : a.category.get(0), me.account));
            }
            // No rows: no list (the app reads only a missing list as "nothing to show").
            return ok(rows.isEmpty() ? null : rows);
        });

        // The account's relation bits (2 collected, 4 liked) to each asked article that exists.
        s.get("/api/article/v1/{account}/relations", r -> {
            r.requireAccount();
            List<Map<String, Object>> rows = new ArrayList<>();
            String ids = r.param("articles");
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids.split(",")) {
                    Article a = c.article(id.trim());
                    if (a == null) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", a.id);
                    m.put("relation", c.relation(a, r.path("account")));
                    rows.add(m);
                }
            }
            return ok(rows);
        });

        // The communities the account has joined.
        s.get("/api/usercategory/v1/recommend/headCates", r -> {
            String me = r.requireAccount();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Community m : ContentStore.page(c.joinedBy(me), r.param("offset"), PAGE_SIZE)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", m.id);
                row.put("name", m.name);
                row.put("image", m.img);
                rows.add(row);
            }
            return ok(rows);
        });

        s.get("/api/user/v1/{account}", r -> {
            String me = r.requireAccount();
            Account a = st.account(r.path("account"));
            if (a == null || a.pending) return fail(HttpCodes.NOT_FOUND, "用户不存在");
            return ok(st.userInfo(a, me));
        });
    }

    /** Rows of model.HomeDataParse: a topic, post or activity with its counts. */
    private static List<Map<String, Object>> hallRows(ContentStore c, List<Article> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Article a : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", a.type);
            m.put("id", a.id);
            m.put("account", a.account);
            m.put("title", a.title);
            m.put("content", a.content);
            m.put("parentId", null);
            m.put("createdAt", time(a.createdAt));
            m.put("imgs", a.imgs);
            m.put("tags", a.tags);
            m.put("category", a.category);
            m.put("follow", a.collects.size());
            m.put("like", a.likes.size());
            m.put("reply", c.replyCount(a.id));
            rows.add(m);
        }
        return rows;
    }

    /** A row of model.FollowCommunityBean: the post, its author and the community it is shown under. */
    private static Map<String, Object> feedRow(Store st, Article a, String community, String viewer) {
        ContentStore c = st.content();
        Account author = st.account(a.account);
        Community m = c.community(community);
        List<String> heads = new ArrayList<>();
        if (m != null) {
            for (String member : m.members) {
                if (heads.size() == HEADS) break;
                Account x = st.account(member);
                heads.add(x == null || x.avatar == null ? "" : x.avatar);
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", a.id);
        row.put("account", a.account);
        row.put("category", community);
        row.put("aimg", author == null ? null : author.avatar);
        row.put("name", author == null ? a.account : author.nick);
        row.put("bio", author == null ? null : author.bio);
        row.put("content", a.content);
        row.put("relation", c.relation(a, viewer));
        row.put("follow", a.collects.size());
        row.put("like", a.likes.size());
        row.put("reply", c.replyCount(a.id));
        row.put("fnum", m == null ? 0 : m.members.size());
        row.put("imgs", a.imgs);
        row.put("fimgs", heads);
        return row;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
