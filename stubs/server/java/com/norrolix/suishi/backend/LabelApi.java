// Stands in for the backend's label (tag) endpoints: the label pool from seed.json ("labels") and each account's chosen labels.
package com.norrolix.suishi.backend;

import com.google.gson.Gson;
import com.norrolix.suishi.backend.Store.Account;
import com.norrolix.suishi.util.HttpCodes;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrolix.suishi.backend.BackendServer.fail;
import static com.norrolix.suishi.backend.BackendServer.ok;

/** /api/tag/v1/resister (the pool, by offset and count) and /api/tag/v1/account (an account's labels). */
public class LabelApi {
    private static final String TAG = "/api/tag/v1/";

    /** One label of the pool (the keys model.LabelItemBean reads). */
    static class Label {
        int id;
        String name;
    }

    /** The shape of seed.json's "labels" key. */
    private static class Seed {
        List<Label> labels = new ArrayList<>();
    }

    public static void register(BackendServer s) {
        Store st = s.store();
        Reader in = new InputStreamReader(LabelApi.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        Map<Integer, Label> pool = new LinkedHashMap<>();
        for (Label l : new Gson().fromJson(in, Seed.class).labels) pool.put(l.id, l);

        // A page of the pool; past the end the page is empty.
        s.get(TAG + "resister", r -> {
            r.requireAccount();
            int offset = Integer.parseInt(r.param("offset"));
            int count = Integer.parseInt(r.param("count"));
            List<Label> all = new ArrayList<>(pool.values());
            int from = Math.max(0, Math.min(offset, all.size()));
            return ok(all.subList(from, Math.max(from, Math.min(from + Math.max(count, 0), all.size()))));
        });

        // The account's labels become the given ones ("3,7"); they come back as "tags" in the user info.
        s.post(TAG + "account", r -> {
            Account a = st.account(r.requireAccount());
            String ids = r.param("tagIds");
            if (ids == null || ids.trim().isEmpty()) return fail(HttpCodes.FAILED, "至少选择一个标签");
            List<String> names = new ArrayList<>();
            for (String id : ids.split(",")) {
                Label l = pool.get(Integer.valueOf(id.trim()));
                if (l == null) return fail(HttpCodes.FAILED, "标签不存在: " + id);
                if (!names.contains(l.name)) names.add(l.name);
            }
            a.tags = names;
            return ok(null);
        });
    }
}
