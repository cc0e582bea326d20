// Stands in for the backend's details endpoints (topic/post/activity/comment by id, replies,
// joining an activity, the comment list of a post): over the shared ContentStore. Collecting
// (/api/p/v1/{id}/follow) is FeedApi's.
package com.norrolix.suishi.backend;

import static com.norrolix.suishi.backend.BackendServer.fail;
import static com.norrolix.suishi.backend.BackendServer.ok;

import com.norrolix.suishi.backend.ContentStore.Article;
import com.norrolix.suishi.backend.ContentStore.Comment;
import com.norrolix.suishi.backend.Store.Account;
import com.norrolix.suishi.util.HttpCodes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /api/p/v1/{id} answers one shape for an article or a comment, read by both of the app's
 * parsers (ResponseDetails and ResponseADetail): data = {reply: [ids of its comments/replies],
 * baseInfo: {account, avatar, nick, bio} of its author, raw: {id, title, content, imgs, createdAt
 * ("yyyy-MM-dd HH:mm:ss"), follow (collects), like, reply, and for an activity purpose, minCnt,
 * maxCnt, startTime, endTime}, relation: bit 0 the viewer follows the author, then
 * ContentStore.COLLECTED and LIKED}.
 */
public class DetailsApi {
    /** Rows per page of GET /api/comment/v1/{id}/query. */
    private static final int PAGE = 10;

    static void register(BackendServer s) {
        Store st = s.store();
        ContentStore c = st.content();

        s.get("/api/p/v1/{id}", r -> {
            String id = r.path("id");
            String viewer = r.account();
            Article a = c.article(id);
            Comment m = c.comment(id);
            if (a == null && m == null) return fail(HttpCodes.NOT_FOUND, "内容不存在");
            Map<String, Object> raw = new LinkedHashMap<>();
            Map<String, Object> data = new LinkedHashMap<>();
            String author;
            int relation;
            if (a != null) {
                c.view(id, viewer);
                author = a.account;
                raw.put("id", a.id);
                raw.put("type", a.type);
                raw.put("title", a.title);
                raw.put("content", a.content);
                raw.put("imgs", a.imgs);
                raw.put("createdAt", date(a.createdAt));
                raw.put("follow", a.collects.size());
                raw.put("like", a.likes.size());
                raw.put("reply", a.replies.size());
                if (a.type == ContentStore.ACTIVITY) {
                    raw.put("purpose", a.purpose);
                    raw.put("minCnt", a.minCnt);
                    raw.put("maxCnt", a.maxCnt);
                    raw.put("startTime", a.startTime);
                    raw.put("endTime", a.endTime);
                }
                data.put("reply", a.replies);
                relation = viewer == null ? 0 : c.relation(a, viewer);
            } else {
                author = m.account;
                raw.put("id", m.id);
                raw.put("content", m.content);
                raw.put("imgs", m.imgs);
                raw.put("createdAt", date(m.createdAt));
                raw.put("follow", 0);
                raw.put("like", m.likes.size());
                raw.put("reply", m.replies.size());
                data.put("reply", m.replies);
                relation = viewer != null && m.likes.contains(viewer) ? ContentStore.LIKED : 0;
            }
            Account me = st.account(viewer);
            if (me != null && me.follows.contains(author)) relation |= 1;
            data.put("baseInfo", baseInfo(st.account(author), author));
            data.put("raw", raw);
            data.put("relation", relation);
            return ok(data);
        });

        // a comment on an article, or a reply to a comment; also the comment list's own route
        BackendServer.Handler reply = r -> {
            String account = r.requireAccount();
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) return fail(HttpCodes.FAILED, "内容不能为空");
            Comment m = c.addComment(r.path("id"), account, content, list(r.param("imgs")));
            if (m == null) return fail(HttpCodes.NOT_FOUND, "内容不存在");
            return ok(null);
        };
        s.post("/api/p/v1/{id}/reply", reply);

        s.post("/api/activity/v1/{id}/join", r -> {
            String account = r.requireAccount();
            Article a = c.article(r.path("id"));
            if (a == null || a.type != ContentStore.ACTIVITY) return fail(HttpCodes.NOT_FOUND, "活动不存在");
            if (a.joined.contains(account)) return fail(HttpCodes.FAILED, "已参加该活动");
            if (a.maxCnt > 0 && a.joined.size() >= a.maxCnt) return fail(HttpCodes.FAILED, "活动人数已满");
            a.joined.add(account);
            return ok(null);
        });

        // the comments of a post, newest first, a page from offset (model.CommentBean)
        s.get("/api/comment/v1/{id}/query", r -> {
            r.requireAccount();
            String id = r.path("id");
            if (c.article(id) == null && c.comment(id) == null) return fail(HttpCodes.NOT_FOUND, "内容不存在");
            List<Comment> comments = c.commentsOf(id);
            Collections.reverse(comments);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Comment m : ContentStore.page(comments, r.param("offset"), PAGE)) {
                Account author = st.account(m.account);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", m.id);
                row.put("nick", author != null ? author.nick : m.account);
                row.put("avatar", author != null ? author.avatar : null);
                row.put("content", m.content);
                row.put("createAt", m.createdAt);
                row.put("like", String.valueOf(m.likes.size()));
                row.put("reply", String.valueOf(m.replies.size()));
                rows.add(row);
            }
            return ok(rows);
        });

        s.post("/api/comment/v1/{id}/new", reply);
    }

    private static Map<String, Object> baseInfo(Account a, String account) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", account);
        m.put("avatar", a != null && a.avatar != null ? a.avatar : "");
        m.put("nick", a != null && a.nick != null ? a.nick : account);
        m.put("bio", a != null && a.bio != null ? a.bio : "");
        return m;
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** "a,b" -> [a, b]; null or "" -> []. */
    private static List<String> list(String s) {
        return s == null || s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(",")));
    }
}
