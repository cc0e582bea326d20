// Stands in for the backend's community endpoints: categories, communities of a category, a community's page, members, articles, search, join and leave.
package com.norrolix.suishi.backend;

import com.norrolix.suishi.backend.ContentStore.Article;
import com.norrolix.suishi.backend.ContentStore.Category;
import com.norrolix.suishi.backend.ContentStore.Community;
import com.norrolix.suishi.backend.Store.Account;
import com.norrolix.suishi.util.HttpCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrolix.suishi.backend.BackendServer.fail;
import static com.norrolix.suishi.backend.BackendServer.ok;

/**
 * The categories with icons (/api/category/v1/typesWithIcon), community search by name prefix
 * (/api/category/v1/autoComplete), the communities of a category (/api/usercategory/v1/query), a
 * community's page (/{account}/detail), the account's relation to communities (/{account}/relations),
 * join and leave (/{account}/join, /nojoin), a community's members (/{category}/followers), the
 * communities an account joined (/{account}/mycates, /cates) and a community's posts
 * (/api/article/v1/{name}/categoryArticles). Communities are named by their name.
 */
public class CommunityApi {
    /** Rows of a page (HttpFollowHome.QUEST_NUMBER). */
    static final int PAGE_SIZE = 10;

    public static void register(BackendServer s) {
        Store st = s.store();
        ContentStore c = st.content();

        s.get("/api/category/v1/typesWithIcon", r -> {
            r.requireAccount();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Category g : c.categories()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", g.name);
                m.put("colorIcon", g.icon);
                m.put("grayIcon", g.grayIcon);
                rows.add(m);
            }
            return ok(rows);
        });

        // At most num communities whose name starts with data.
        s.post("/api/category/v1/autoComplete", r -> {
            String me = r.requireAccount();
            String key = r.param("data");
            int num = r.param("num") == null ? PAGE_SIZE : Integer.parseInt(r.param("num"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Community m : c.communities()) {
                if (rows.size() == num) break;
                if (key != null && !key.isEmpty() && m.name.startsWith(key)) {
                    Map<String, Object> row = repRow(m, me);
                    row.put("id", m.id);
                    rows.add(row);
                }
            }
            return ok(rows);
        });

        // A page of the communities of the category "type", with the account's join state.
        s.get("/api/usercategory/v1/query", r -> {
            String me = r.requireAccount();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Community m : ContentStore.page(c.communitiesOf(r.param("type")), r.param("offset"), PAGE_SIZE)) {
                rows.add(repRow(m, me));
            }
            return ok(rows);
        });

        // The page head of the community "category": its first imgN members.
        s.get("/api/usercategory/v1/{account}/detail", r -> {
            r.requireAccount();
            Community m = c.community(r.param("category"));
            if (m == null) return fail(HttpCodes.NOT_FOUND, "圈子不存在");
            int imgN = r.param("imgN") == null ? 6 : Integer.parseInt(r.param("imgN"));
            List<Map<String, Object>> users = new ArrayList<>();
            for (String member : m.members) {
                if (users.size() == imgN) break;
                Account a = st.account(member);
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("account", member);
                u.put("name", a == null ? member : a.nick);
                u.put("image", a == null ? null : a.avatar);
                users.add(u);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", m.name);
            data.put("img", m.img);
            data.put("desc", m.desc);
            data.put("fnum", m.members.size());
            data.put("users", users);
            return ok(data);
        });

        // The account's relation (1 joined, 0 not) to each named community that exists.
        s.get("/api/usercategory/v1/{account}/relations", r -> {
            r.requireAccount();
            List<Map<String, Object>> rows = new ArrayList<>();
            String names = r.param("categories");
            if (names != null && !names.isEmpty()) {
                for (String name : names.split(",")) {
                    Community m = c.community(name.trim());
                    if (m == null) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("relation", m.members.contains(r.path("account")) ? 1 : 0);
                    rows.add(row);
                }
            }
            return ok(rows);
        });

        // data 1 when done; 0 when the account is already a member (join) or is none (nojoin).
        s.post("/api/usercategory/v1/{account}/join", r -> {
            String me = r.requireAccount();
            if (c.community(r.param("category")) == null) return fail(HttpCodes.NOT_FOUND, "圈子不存在");
            boolean done = c.join(r.param("category"), me);
            return ok(done ? 1 : 0);
        });

        s.post("/api/usercategory/v1/{account}/nojoin", r -> {
            String me = r.requireAccount();
            if (c.community(r.param("category")) == null) return fail(HttpCodes.NOT_FOUND, "圈子不存在");
            boolean done = c.leave(r.param("category"), me);
            return ok(done ? 1 : 0);
        });

        // A page of the members of the community named in the path.
        s.get("/api/usercategory/v1/{category}/followers", r -> {
            r.requireAccount();
            Community m = c.community(r.path("category"));
            if (m == null) return fail(HttpCodes.NOT_FOUND, "圈子不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String member : ContentStore.page(new ArrayList<>(m.members), r.param("offset"), PAGE_SIZE)) {
                Account a = st.account(member);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("account", member);
                row.put("nick", a == null ? member : a.nick);
                row.put("avatar", a == null ? null : a.avatar);
                row.put("bio", a == null ? null : a.bio);
                rows.add(row);
            }
            return ok(rows);
        });

        // The communities the account of the path joined: its own list (mycates) or another's (cates).
        for (String list : new String[]{"mycates", "cates"}) {
            s.get("/api/usercategory/v1/{account}/" + list, r -> {
                r.requireAccount();
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Community m : ContentStore.page(c.joinedBy(r.path("account")), r.param("offset"), PAGE_SIZE)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("name", m.name);
                    row.put("fnum", m.members.size());
                    row.put("desc", m.desc);
                    row.put("img", m.img);
                    rows.add(row);
                }
                return ok(rows);
            });
        }

        // A page of the posts published in the community, newest first, with the viewer's relation.
        s.get("/api/article/v1/{name}/categoryArticles", r -> {
            String me = r.requireAccount();
            List<Article> list = c.articlesIn(r.path("name"));
            list.removeIf(a -> a.type != ContentStore.POST);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Article a : ContentStore.page(list, r.param("offset"), PAGE_SIZE)) {
                Account author = st.account(a.account);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", a.id);
                row.put("aimg", author == null ? null : author.avatar);
                row.put("aname", author == null ? a.account : author.nick);
                row.put("bio", author == null ? null : author.bio);
                row.put("content", a.content);
                row.put("imgs", a.imgs);
                row.put("relation", c.relation(a, me));
                row.put("follow", a.collects.size());
                row.put("like", a.likes.size());
                row.put("reply", c.replyCount(a.id));
                rows.add(row);
            }
            return ok(rows);
        });
    }

    /** A row of model.CommunityRepBean: join 1 if the account is a member. */
    private static Map<String, Object> repRow(Community m, String account) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", m.name);
        row.put("img", m.img);
        row.put("desc", m.desc);
        row.put("fnum", m.members.size());
        row.put("join", m.members.contains(account) ? 1 : 0);
        return row;
    }
}
