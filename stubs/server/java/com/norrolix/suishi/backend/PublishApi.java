// Stands in for the backend's publishing (posts, topics, activities) and the
// Tencent COS object storage that the app's COS client (stubs/libs com.tencent.cos.xml) talks to.
package com.norrolix.suishi.backend;

import com.norrolix.suishi.backend.BackendServer.Failure;
import com.norrolix.suishi.backend.BackendServer.Req;
import com.norrolix.suishi.backend.ContentStore.Article;
import com.norrolix.suishi.util.HttpCodes;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrolix.suishi.backend.BackendServer.fail;
import static com.norrolix.suishi.backend.BackendServer.ok;

/**
 * Publishing: POST /api/blog/v1/new (post), /api/article/v1/new (topic), /api/activity/v1/new
 * (activity), each stored with its author, communities ("category", names joined by commas) and
 * time, and seen by its author (a footprint); the reply's data is the new id. (The category
 * search, /api/category/v1/autoComplete, is CommunityApi's.)
 * <p>
 * Storage: POST /cos/{bucket}/{key} (multipart part "file") stores the bytes, GET serves them,
 * DELETE removes them; keys may hold up to six path segments. Like COS, the accessUrl has no
 * scheme ("127.0.0.1:PORT/cos/BUCKET/KEY"); the app adds "http://".
 */
public class PublishApi {
    private static final int KEY_DEPTH = 6;

    private static class StoredFile {
        String contentType;
        byte[] body;
    }

    static void register(BackendServer s) {
        Store st = s.store();
        ContentStore c = st.content();
        Map<String, StoredFile> files = new HashMap<>();

        s.post("/api/blog/v1/new", r -> {
            String me = r.requireAccount();
            Article a = c.addArticle(ContentStore.POST, me, null, r.param("content"),
                    split(r.param("imgs")), split(r.param("tags")), communities(c, r));
            c.view(a.id, me);
            return ok(a.id);
        });

        s.post("/api/article/v1/new", r -> {
            String me = r.requireAccount();
            String title = required(r, "title", "标题不能为空");
            Article a = c.addArticle(ContentStore.TOPIC, me, title, r.param("content"),
                    split(r.param("imgs")), split(r.param("tags")), communities(c, r));
            c.view(a.id, me);
            return ok(a.id);
        });

        s.post("/api/activity/v1/new", r -> {
            String me = r.requireAccount();
            String title = required(r, "title", "标题不能为空");
            int minCnt = count(r.param("minCnt"));
            int maxCnt = count(r.param("maxCnt"));
            if (minCnt > maxCnt) return fail(HttpCodes.FAILED, "最少人数不能多于最多人数");
            Article a = c.addArticle(ContentStore.ACTIVITY, me, title, r.param("content"),
                    split(r.param("imgs")), split(r.param("tags")), communities(c, r));
            a.purpose = r.param("purpose");
            a.minCnt = minCnt;
            a.maxCnt = maxCnt;
            a.startTime = r.param("startTime");
            a.endTime = r.param("endTime");
            c.view(a.id, me);
            return ok(a.id);
        });

        StringBuilder pattern = new StringBuilder("/cos/{bucket}");
        for (int depth = 1; depth <= KEY_DEPTH; depth++) {
            pattern.append("/{k").append(depth).append("}");
            final int n = depth;
            s.post(pattern.toString(), r -> {
                byte[] body = r.file("file");
                if (body == null) return fail(HttpCodes.FAILED, "没有上传文件");
                StoredFile f = new StoredFile();
                String type = URLConnection.guessContentTypeFromName(r.fileName("file"));
                f.contentType = type != null ? type : "application/octet-stream";
                f.body = body;
                String object = object(r, n);
                files.put(object, f);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("accessUrl", s.address().replaceFirst("^http://", "") + "/cos/" + object);
                return ok(data);
            });
            s.get(pattern.toString(), r -> {
                StoredFile f = files.get(object(r, n));
                if (f == null) return fail(HttpCodes.NOT_FOUND, "文件不存在");
                return BackendServer.bytes(f.contentType, f.body);
            });
            s.delete(pattern.toString(), r -> {
                if (files.remove(object(r, n)) == null) return fail(HttpCodes.NOT_FOUND, "文件不存在");
                return ok(null);
            });
        }
    }

    /** BUCKET/KEY of a /cos request whose key has n segments. */
    private static String object(Req r, int n) {
        StringBuilder b = new StringBuilder(r.path("bucket"));
        for (int i = 1; i <= n; i++) b.append('/').append(r.path("k" + i));
        return b.toString();
    }

    /** The communities named in "category"; each must exist. */
    private static List<String> communities(ContentStore c, Req r) {
        List<String> names = split(r.param("category"));
        for (String name : names) {
            if (c.community(name) == null) throw new Failure(HttpCodes.NOT_FOUND, "圈子不存在：" + name);
        }
        return names;
    }

    private static String required(Req r, String name, String message) {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) throw new Failure(HttpCodes.FAILED, message);
        return v;
    }

    private static int count(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new Failure(HttpCodes.FAILED, "人数需要填写数字");
        }
    }

    /** The comma-separated parts of s, empty ones left out. */
    private static List<String> split(String s) {
        List<String> list = new ArrayList<>();
        if (s == null) return list;
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) list.add(part.trim());
        }
        return list;
    }
}
