// Stands in for the backend's content database (categories, communities, topics/posts/activities, comments, likes, collects, footprints): in memory, seeded from /seed.json.
package com.norrolix.suishi.backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The content shared by the feed, community, search, publish, details and "Me" endpoints: what one
 * area adds (a post, a comment, a like, a joined community) the others see. Reach it through
 * {@code r.store().content()} or {@code s.store().content()}. Methods are synchronized; handlers
 * also run under the Store's lock.
 * <p>
 * Ids: articles and comments share one id space of numeric strings, because the app reads both
 * through GET /api/p/v1/{id} and replies to both through POST /api/p/v1/{id}/reply. Communities
 * and categories have int ids but are looked up by name (the app sends names).
 * <p>
 * Image URLs: every image kept here is an absolute URL. seed.json writes the server's own images
 * as paths "/img/NAME.png"; when the server has bound its port, BackendServer.start calls
 * {@link #useAddress} which prefixes them (and the {@code src="/img/} in topic HTML) with
 * "http://127.0.0.1:PORT". For a new image of the server's own use {@link #img}. GET /img/{name}
 * (ContentApi) serves a small solid PNG whose colour comes from the name (grey if it holds "gray").
 * <p>
 * Times (createdAt) are milliseconds since the epoch; areas format them as their beans need.
 */
public class ContentStore {
    /** The app's type codes (model.HomeDataParse, DetailsData.type). */
    public static final int TOPIC = 0;
    public static final int POST = 1;
    public static final int ACTIVITY = 2;

    /** The relation bits of an article for a viewer (Responses.ResponseAR, CommunityArticleItemBean). */
    public static final int COLLECTED = 2;
    public static final int LIKED = 4;

    /** A category (the tabs of the community repertory): typesWithIcon reads colorIcon = icon, grayIcon. */
    public static class Category {
        public int id;
        public String name;
        public String icon;
        public String grayIcon;
    }

    /** A community (圈子); the app calls it "category" in the usercategory endpoints and sends its name. */
    public static class Community {
        public int id;
        public String name;
        /** The name of its Category. */
        public String category;
        public String desc;
        public String img;
        public String creator;
        public Set<String> members = new LinkedHashSet<>();
    }

    /** A topic, post or activity. The app's "follow" count is collects.size(). */
    public static class Article {
        public String id;
        public int type;
        public String title;
        /** A post's plain text; a topic's or activity's HTML. */
        public String content;
        public List<String> imgs = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
        /** The names of the communities it was published in. */
        public List<String> category = new ArrayList<>();
        /** The author. */
        public String account;
        public long createdAt;
        public Set<String> likes = new LinkedHashSet<>();
        public Set<String> collects = new LinkedHashSet<>();
        /** The ids of the direct comments, oldest first. */
        public List<String> replies = new ArrayList<>();
        /** Footprints: account -> time of its last view. */
        public Map<String, Long> views = new LinkedHashMap<>();
        // activities only
        public String purpose;
        public int minCnt;
        public int maxCnt;
        public String startTime;
        public String endTime;
        /** Who joined the activity. */
        public Set<String> joined = new LinkedHashSet<>();
        /** Seed only: minutes before the server's start. */
        int ago;
    }

    /** A comment on an article, or a reply to a comment (parentId is then the comment's id). */
    public static class Comment {
        public String id;
        public String articleId;
        public String parentId;
        public String account;
        public String content;
        public List<String> imgs = new ArrayList<>();
        public long createdAt;
        public Set<String> likes = new LinkedHashSet<>();
        /** The ids of the direct replies, oldest first. */
        public List<String> replies = new ArrayList<>();
        int ago;
    }

    /** The shape of seed.json's content keys (the file also holds Store's "accounts"). */
    private static class Seed {
        List<Category> categories = new ArrayList<>();
        List<Community> communities = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<String, Community> communities = new LinkedHashMap<>();
    private final Map<String, Article> articles = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private int nextId = 1001;
    private long lastView;
    private String address = "";

    static ContentStore fromSeed() {
        Reader in = new InputStreamReader(ContentStore.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        Seed seed = new Gson().fromJson(in, Seed.class);
        ContentStore c = new ContentStore();
        long now = System.currentTimeMillis();
        for (Category g : seed.categories) c.categories.put(g.name, g);
        for (Community m : seed.communities) c.communities.put(m.name, m);
        for (Article a : seed.articles) {
            a.createdAt = now - a.ago * 60000L;
            c.articles.put(a.id, a);
            c.nextId = Math.max(c.nextId, Integer.parseInt(a.id) + 1);
        }
        for (Comment m : seed.comments) {
            m.createdAt = now - m.ago * 60000L;
            m.articleId = c.article(m.parentId) != null ? m.parentId : c.comment(m.parentId).articleId;
            c.comments.put(m.id, m);
            c.nextId = Math.max(c.nextId, Integer.parseInt(m.id) + 1);
            c.repliesOf(m.parentId).add(m.id);
        }
        return c;
    }

    // ---- image URLs

    /** Makes the seeded "/img/.." paths absolute (called once the server has its address). */
    synchronized void useAddress(String address) {
        this.address = address;
        for (Category g : categories.values()) {
            g.icon = absolute(g.icon);
            g.grayIcon = absolute(g.grayIcon);
        }
        for (Community m : communities.values()) m.img = absolute(m.img);
        for (Article a : articles.values()) {
            a.imgs.replaceAll(this::absolute);
            if (a.content != null) a.content = a.content.replace("src=\"/img/", "src=\"" + address + "/img/");
        }
        for (Comment m : comments.values()) m.imgs.replaceAll(this::absolute);
    }

    private String absolute(String path) {
        return path != null && path.startsWith("/") ? address + path : path;
    }

    /** The URL of the server's placeholder image NAME, e.g. img("cover.png"). */
    public synchronized String img(String name) {
        return address + "/img/" + name;
    }

    // ---- categories and communities

    public synchronized List<Category> categories() {
        return new ArrayList<>(categories.values());
    }

    public synchronized List<Community> communities() {
        return new ArrayList<>(communities.values());
    }

    public synchronized Community community(String name) {
        return name == null ? null : communities.get(name);
    }

    /** The communities of the category (by its name). */
    public synchronized List<Community> communitiesOf(String category) {
        List<Community> list = new ArrayList<>();
        for (Community m : communities.values()) {
            if (m.category.equals(category)) list.add(m);
        }
        return list;
    }

    /** The communities the account has joined. */
    public synchronized List<Community> joinedBy(String account) {
        List<Community> list = new ArrayList<>();
        for (Community m : communities.values()) {
            if (m.members.contains(account)) list.add(m);
        }
        return list;
    }

    /** The communities whose name or desc holds the key. */
    public synchronized List<Community> searchCommunities(String key) {
        List<Community> list = new ArrayList<>();
        for (Community m : communities.values()) {
            if (holds(m.name, key) || holds(m.desc, key)) list.add(m);
        }
        return list;
    }

    /** A new community of the category (by its name), created by the account, with a placeholder image. */
    public synchronized Community addCommunity(String name, String category, String desc, String creator) {
        Community m = new Community();
        m.id = communities.values().stream().mapToInt(c -> c.id).max().orElse(0) + 1;
        m.name = name;
        m.category = category;
        m.desc = desc;
        m.img = img("c-" + m.id + ".png");
        m.creator = creator;
        communities.put(name, m);
        return m;
    }

    /** Adds the account to the community's members; false if there's no such community or it was a member. */
    public synchronized boolean join(String community, String account) {
        Community m = community(community);
        return m != null && m.members.add(account);
    }

    /** Removes the account from the members; false if there's no such community or it wasn't a member. */
    public synchronized boolean leave(String community, String account) {
        Community m = community(community);
        return m != null && m.members.remove(account);
    }

    // ---- articles

    /** A new article of the type, newest of all; the caller may set the activity fields on it. */
    public synchronized Article addArticle(int type, String account, String title, String content,
                                           List<String> imgs, List<String> tags, List<String> category) {
        Article a = new Article();
        a.id = String.valueOf(nextId++);
        a.type = type;
        a.account = account;
        a.title = title;
        a.content = content;
        if (imgs != null) a.imgs.addAll(imgs);
        if (tags != null) a.tags.addAll(tags);
        if (category != null) a.category.addAll(category);
        a.createdAt = System.currentTimeMillis();
        articles.put(a.id, a);
        return a;
    }

    public synchronized Article article(String id) {
        return id == null ? null : articles.get(id);
    }

    /** All articles, newest first. */
    public synchronized List<Article> articles() {
        List<Article> list = new ArrayList<>(articles.values());
        list.sort(Comparator.comparingLong((Article a) -> a.createdAt).reversed());
        return list;
    }

    public synchronized List<Article> articlesOfType(int type) {
        List<Article> list = articles();
        list.removeIf(a -> a.type != type);
        return list;
    }

    public synchronized List<Article> articlesBy(String account) {
        List<Article> list = articles();
        list.removeIf(a -> !a.account.equals(account));
        return list;
    }

    /** The articles published in the community (by its name). */
    public synchronized List<Article> articlesIn(String community) {
        List<Article> list = articles();
        list.removeIf(a -> !a.category.contains(community));
        return list;
    }

    public synchronized List<Article> collectedBy(String account) {
        List<Article> list = articles();
        list.removeIf(a -> !a.collects.contains(account));
        return list;
    }

    /** The articles whose title, content or tags hold the key. */
    public synchronized List<Article> search(String key) {
        List<Article> list = articles();
        list.removeIf(a -> !holds(a.title, key) && !holds(a.content, key) && !holds(String.join(" ", a.tags), key));
        return list;
    }

    /** The articles the account has viewed, last viewed first. */
    public synchronized List<Article> viewedBy(String account) {
        List<Article> list = articles();
        list.removeIf(a -> !a.views.containsKey(account));
        list.sort(Comparator.comparingLong((Article a) -> a.views.get(account)).reversed());
        return list;
    }

    /** Records a footprint of the account on the article (no-op for an unknown id or no account). */
    public synchronized void view(String id, String account) {
        Article a = article(id);
        if (a != null && account != null) {
            lastView = Math.max(System.currentTimeMillis(), lastView + 1); // keeps views in order
            a.views.remove(account);
            a.views.put(account, lastView);
        }
    }

    /** The relation bits of the article for the account: COLLECTED | LIKED. */
    public synchronized int relation(Article a, String account) {
        return (a.collects.contains(account) ? COLLECTED : 0) | (a.likes.contains(account) ? LIKED : 0);
    }

    /** Collects the article; false if unknown or already collected. */
    public synchronized boolean collect(String id, String account) {
        Article a = article(id);
        return a != null && a.collects.add(account);
    }

    /** Un-collects the article; false if unknown or not collected. */
    public synchronized boolean uncollect(String id, String account) {
        Article a = article(id);
        return a != null && a.collects.remove(account);
    }

    /** Likes an article or a comment; false if unknown or already liked. */
    public synchronized boolean like(String id, String account) {
        Set<String> likes = likesOf(id);
        return likes != null && likes.add(account);
    }

    /** Unlikes an article or a comment; false if unknown or not liked. */
    public synchronized boolean unlike(String id, String account) {
        Set<String> likes = likesOf(id);
        return likes != null && likes.remove(account);
    }

    private Set<String> likesOf(String id) {
        if (article(id) != null) return article(id).likes;
        return comment(id) != null ? comment(id).likes : null;
    }

    // ---- comments

    /**
     * A new comment on the article, or reply to the comment, with this id (the target); null if
     * there's no such target.
     */
    public synchronized Comment addComment(String targetId, String account, String content, List<String> imgs) {
        List<String> siblings = repliesOf(targetId);
        if (siblings == null) return null;
        Comment m = new Comment();
        m.id = String.valueOf(nextId++);
        m.parentId = targetId;
        m.articleId = article(targetId) != null ? targetId : comment(targetId).articleId;
        m.account = account;
        m.content = content;
        if (imgs != null) m.imgs.addAll(imgs);
        m.createdAt = System.currentTimeMillis();
        comments.put(m.id, m);
        siblings.add(m.id);
        return m;
    }

    public synchronized Comment comment(String id) {
        return id == null ? null : comments.get(id);
    }

    /** The direct comments of an article, or replies of a comment, oldest first. */
    public synchronized List<Comment> commentsOf(String id) {
        List<Comment> list = new ArrayList<>();
        List<String> ids = repliesOf(id);
        if (ids != null) {
            for (String c : ids) list.add(comments.get(c));
        }
        return list;
    }

    /** The number of direct comments of an article, or replies of a comment (0 if unknown). */
    public synchronized int replyCount(String id) {
        List<String> ids = repliesOf(id);
        return ids == null ? 0 : ids.size();
    }

    private List<String> repliesOf(String id) {
        if (article(id) != null) return article(id).replies;
        return comment(id) != null ? comment(id).replies : null;
    }

    // ---- helpers

    /** The page of the list from offset (a decimal string or null for 0), at most size rows. */
    public static <T> List<T> page(List<T> list, String offset, int size) {
        int from = offset == null || offset.isEmpty() ? 0 : Math.max(0, Integer.parseInt(offset));
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static boolean holds(String s, String key) {
        return s != null && key != null && !key.isEmpty() && s.contains(key);
    }
}
