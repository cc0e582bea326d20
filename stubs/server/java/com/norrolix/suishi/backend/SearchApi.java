// Stands in for the backend's search endpoint and its batch lookup of article authors.
package com.norrolix.suishi.backend;

import com.norrolix.suishi.backend.ContentStore.Article;
import com.norrolix.suishi.backend.ContentStore.Community;
import com.norrolix.suishi.backend.Store.Account;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrolix.suishi.backend.BackendServer.ok;

/**
 * POST /api/p/v1/search (key): the users whose nick or account holds the key, the posts whose text
 * holds it (newest first) and the communities whose name or desc holds it, with the asker's
 * membership. GET /api/user/v1/authorinfos (ids = accounts joined by commas): avatar, nick and bio
 * of each known account.
 */
public class SearchApi {
    static void register(BackendServer s) {
        Store st = s.store();
        ContentStore c = st.content();

        s.post("/api/p/v1/search", r -> {
            String me = r.requireAccount();
            String key = r.param("key");
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> users = new ArrayList<>();
            for (Account a : st.accounts()) {
                if (!a.pending && (holds(a.nick, key) || holds(a.account, key))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("account", a.account);
                    m.put("nick", a.nick);
                    m.put("avatar", a.avatar);
                    users.add(m);
                }
            }
            List<Map<String, Object>> articles = new ArrayList<>();
            for (Article a : c.search(key)) {
                if (a.type != ContentStore.POST) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", a.id);
                m.put("account", a.account);
                m.put("content", a.content);
                m.put("imgs", a.imgs);
                m.put("like", a.likes.size());
                m.put("follow", a.collects.size());
                m.put("reply", c.replyCount(a.id));
                articles.add(m);
            }
            List<Map<String, Object>> communities = new ArrayList<>();
            for (Community g : c.searchCommunities(key)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("img", g.img);
                m.put("name", g.name);
                m.put("desc", g.desc);
                m.put("fnum", g.members.size());
                m.put("join", g.members.contains(me) ? 1 : 0);
                communities.add(m);
            }
            data.put("users", users);
            data.put("articles", articles);
            data.put("communities", communities);
            return ok(data);
        });

        s.get("/api/user/v1/authorinfos", r -> {
            r.requireAccount();
            List<Map<String, Object>> infos = new ArrayList<>();
            String ids = r.param("ids");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                Account a = st.account(id);
                if (a == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", a.account);
                m.put("img", a.avatar);
                m.put("nick", a.nick);
                m.put("bio", a.bio);
                infos.add(m);
            }
            return ok(infos);
        });
    }

    private static boolean holds(String s, String key) {
        return s != null && key != null && !key.isEmpty() && s.contains(key);
    }
}
