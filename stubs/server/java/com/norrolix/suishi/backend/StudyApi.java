// Stands in for the backend's study and pay endpoints: courses with lessons and courseware pages,
// study progress, check-ins and points, orders and purchase records, teams with tasks, and lesson
// comments. WeChat Pay and Alipay are stand-ins: an order is created and stays UNPAID, and every
// pay-result query answers "unpaid" until test code marks the order paid (markOrderPaid).
package com.norrolix.suishi.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrolix.suishi.backend.BackendServer.Failure;
import com.norrolix.suishi.util.HttpCodes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import static com.norrolix.suishi.backend.BackendServer.fail;
import static com.norrolix.suishi.backend.BackendServer.ok;

/** /api/study/v1/*, /api/study/v1.1/*, /api/pay/v1/*, /api/alipay/v1/*, /api/buy/v1/record. */
public class StudyApi {
    private static final String S = "/api/study/v1/";
    private static final String S11 = "/api/study/v1.1/";
    /** Courses per page of the course lists. */
    static final int PAGE = 4;
    /** Comments per page. */
    static final int COMMENT_PAGE = 10;
    /** Points for a check-in. */
    static final int CHECKIN_POINTS = 5;
    /** Points for a handed-in team task. */
    static final int TASK_POINTS = 10;
    /** Members per team. */
    static final int TEAM_SIZE = 10;
    /** How long an enrolment stays under review (tests may shorten it). */
    public static long reviewMillis = 60 * 1000;

    // ---- seed shapes (seed.json, key "study")

    static class Lesson {
        int id;
        String lesson;
        String page;  // the courseware page (HTML body) of a major course
        String video; // the video name of an open course
    }

    static class Course {
        int id;
        String name;
        String desc;
        int type;     // 1 major, 0 open
        int order;
        int isFree;   // non-zero: to be paid for
        String price;
        String discountPrice;
        int score;
        int participants;
        List<Lesson> lessons = new ArrayList<>();
    }

    static class Task {
        int id;
        String name;
        String desc;
        String page;
    }

    static class Team {
        int id;
        String name;
        List<String> members = new ArrayList<>(); // accounts; the first one leads
        List<Task> tasks = new ArrayList<>();
    }

    static class Seed {
        List<Course> courses = new ArrayList<>();
        List<Team> teams = new ArrayList<>();
    }

    // ---- state

    /** A course the user has added: lesson name -> progress. */
    static class Taken {
        final Map<String, Float> progress = new HashMap<>();
        boolean passed;
    }

    static class Order {
        String orderId;
        String account;
        Course course;
        int status; // 0 unpaid, 1 paid
        long paidAt;
    }

    static class Enrolment {
        String realName;
        String wechat;
        int status; // 0 under review, 1 approved, 2 rejected
        int teamId;
        long submittedAt;
    }

    /** A task's state for a team: status 0 not started, 1 in progress, 3 graded; url of the work. */
    static class TaskState {
        int status;
        String assignmentUrl = "";
        int score;
    }

    static class CommentRec {
        String nick;
        String content;
        String avatar;
        long createAt;
    }

    private static final Map<Store, StudyApi> INSTANCES = new WeakHashMap<>();

    private final Store store;
    private final Seed seed;
    private final Map<String, Map<String, Taken>> taken = new HashMap<>();
    private final Map<String, List<Long>> checkins = new HashMap<>();
    private final Map<String, Integer> points = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Enrolment> enrolments = new HashMap<>();
    private final Map<String, TaskState> taskStates = new HashMap<>(); // teamId:taskId
    private final Map<Integer, List<CommentRec>> comments = new HashMap<>();
    private final BackendServer server;

    private StudyApi(BackendServer server) {
        this.server = server;
        this.store = server.store();
        Reader in = new InputStreamReader(StudyApi.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        JsonObject all = new Gson().fromJson(in, JsonObject.class);
        this.seed = new Gson().fromJson(all.get("study"), Seed.class);
    }

    /** The study state of a running server (tests use it to mark orders paid). */
    public static synchronized StudyApi of(BackendServer s) {
        return INSTANCES.get(s.store());
    }

    /**
     * For tests only: marks the order paid, as the payment provider's notification would; the
     * course becomes the buyer's. Returns false when there is no such unpaid order.
     */
    public boolean markOrderPaid(String orderId) {
        synchronized (store) {
            Order o = orderId == null ? null : orders.get(orderId);
            if (o == null || o.status != 0) return false;
            o.status = 1;
            o.paidAt = System.currentTimeMillis();
            takenOf(o.account).putIfAbsent(o.course.name, new Taken());
            return true;
        }
    }

    /** A graded course exam: the points go to the account's score; a pass marks its added course passed. */
    void examGraded(String account, String courseId, int earned, boolean pass) {
        points.merge(account, earned, Integer::sum);
        for (Course c : seed.courses) {
            Taken t = takenOf(account).get(c.name);
            if (pass && t != null && Integer.toString(c.id).equals(courseId)) t.passed = true;
        }
    }

    static void register(BackendServer s) {
        StudyApi api = new StudyApi(s);
        synchronized (StudyApi.class) {
            INSTANCES.put(s.store(), api);
        }
        api.routes(s);
    }

    private void routes(BackendServer s) {
        // ---- courses

        s.get(S + "course/list", r -> {
            String account = r.requireAccount();
            List<Map.Entry<String, Taken>> mine = new ArrayList<>(takenOf(account).entrySet());
            Map<String, Object> data = new LinkedHashMap<>();
            for (Map.Entry<String, Taken> e : page(mine, r.param("page"))) {
                Course c = course(e.getKey());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", c.name);
                m.put("cover", cover(c));
                m.put("progress", Float.toString(courseProgress(c, e.getValue())));
                m.put("selected", "1");
                m.put("passed", e.getValue().passed ? "1" : "0");
                data.put(c.name, m);
            }
            return ok(data);
        });

        s.get(S11 + "course/all", r -> {
            r.requireAccount();
            return ok(courseMap(coursesOfType(r.param("type"), null), r.param("page")));
        });

        s.get(S11 + "course/notlearn", r -> {
            String account = r.requireAccount();
            return ok(courseMap(coursesOfType(r.param("type"), account), r.param("page")));
        });

        s.get(S11 + "course/{name}", r -> {
            r.requireAccount();
            Course c = requireCourse(r.path("name"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            m.put("cover", cover(c));
            m.put("desc", c.desc);
            m.put("participants", participants(c));
            m.put("score", c.score);
            m.put("isFree", c.isFree);
            m.put("discountPrice", c.discountPrice);
            m.put("price", c.price);
            return ok(m);
        });

        s.get(S + "course/{name}/query", r -> {
            String account = r.requireAccount();
            Course c = requireCourse(r.path("name"));
            Taken t = takenOf(account).get(c.name);
            // Open courses show to everyone; a major course's pages only to whoever has added it
            // (a course to be paid for can only be added once paid).
            boolean open = c.type == 0 || t != null;
            List<Object> data = new ArrayList<>();
            for (Lesson l : c.lessons) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", l.id);
                m.put("lesson", l.lesson);
                m.put("progress", t == null ? 0f : t.progress.getOrDefault(l.lesson, 0f));
                List<String> url = new ArrayList<>();
                if (open) url.add(c.type == 0 ? server.address() + "/study/video/" + l.id + ".mp4"
                        : server.address() + "/study/courseware/" + l.id + ".html");
                m.put("url", url);
                m.put("reply", comments.getOrDefault(l.id, Collections.emptyList()).size());
                data.add(m);
            }
            return ok(data);
        });

        s.post(S + "course/attend", r -> {
            String account = r.requireAccount();
            Course c = requireCourse(r.param("course"));
            if (c.isFree != 0 && !paid(account, c)) return fail(HttpCodes.FAILED, "请先购买该课程");
            takenOf(account).putIfAbsent(c.name, new Taken());
            return ok(null);
        });

        s.post(S + "course/{name}/update", r -> {
            String account = r.requireAccount();
            Course c = requireCourse(r.path("name"));
            Taken t = takenOf(account).get(c.name);
            if (t == null) return fail(HttpCodes.FAILED, "未添加该课程");
            Lesson lesson = null;
            for (Lesson l : c.lessons) {
                if (l.lesson.equals(r.param("lessonName"))) lesson = l;
            }
            if (lesson == null) return fail(HttpCodes.NOT_FOUND, "没有该课时");
            float p = Math.max(0f, Math.min(1f, Float.parseFloat(r.param("progress"))));
            t.progress.put(lesson.lesson, Math.max(p, t.progress.getOrDefault(lesson.lesson, 0f)));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("courseProgress", courseProgress(c, t));
            m.put("courseLength", c.lessons.size());
            m.put("lessonLength", countDone(c, t));
            return ok(m);
        });

        s.get("/study/courseware/{file}", r -> {
            Lesson l = lessonById(r.path("file").replace(".html", ""));
            String html = "<html><head><meta charset=\"utf-8\"><title>" + l.lesson + "</title></head><body><h1>"
                    + l.lesson + "</h1><p>" + l.page + "</p></body></html>";
            return BackendServer.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        s.get("/study/video/{file}", r -> {
            Lesson l = lessonById(r.path("file").replace(".mp4", ""));
            // A placeholder, not a playable video: the bytes name the lesson.
            return BackendServer.bytes("video/mp4", ("placeholder video: " + l.video).getBytes(StandardCharsets.UTF_8));
        });

        s.get("/study/cover/{file}", r -> {
            int id = Integer.parseInt(r.path("file").replace(".png", ""));
            return BackendServer.bytes("image/png", png(0xff000000 | (id * 0x3a6f1d & 0xffffff)));
        });

        // ---- summary, check-in

        s.get(S + "summary", r -> {
            r.requireAccount();
            String id = r.param("id");
            if (store.account(id) == null) return fail(HttpCodes.NOT_FOUND, "用户不存在");
            int score = points.getOrDefault(id, 0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("level", score < 50 ? "初学者" : score < 200 ? "进阶者" : "学习达人");
            m.put("lasting", lasting(id));
            m.put("score", score);
            return ok(m);
        });

        s.post(S + "checkin", r -> {
            String account = r.requireAccount();
            List<Long> list = checkins.computeIfAbsent(account, k -> new ArrayList<>());
            long now = System.currentTimeMillis();
            if (!list.isEmpty() && day(list.get(list.size() - 1)).equals(day(now))) {
                return fail(HttpCodes.FAILED, "今天已打卡");
            }
            list.add(now);
            points.merge(account, CHECKIN_POINTS, Integer::sum);
            return ok(now);
        });

        s.get(S + "checkin", r -> {
            List<Long> list = checkins.get(r.requireAccount());
            return ok(list == null || list.isEmpty() ? null : list.get(list.size() - 1));
        });

        // ---- team practice

        s.get(S + "team/me", r -> {
            String account = r.requireAccount();
            Enrolment e = enrolment(account);
            Map<String, Object> m = new LinkedHashMap<>();
            Team t = e == null || e.status != 1 ? null : team(e.teamId);
            m.put("role", t != null && t.members.get(0).equals(account) ? 1 : 0);
            m.put("status", e == null ? 3 : e.status);
            return ok(m);
        });

        s.post(S + "team/teamup", r -> {
            String account = r.requireAccount();
            String realName = r.param("realName");
            String wechat = r.param("wechat");
            if (realName == null || realName.trim().isEmpty() || wechat == null || wechat.trim().isEmpty()) {
                return fail(HttpCodes.FAILED, "姓名和微信号不能为空");
            }
            Enrolment e = enrolment(account);
            if (e != null && e.status != 2) return fail(HttpCodes.FAILED, "已报名");
            e = new Enrolment();
            e.realName = realName.trim();
            e.wechat = wechat.trim();
            e.teamId = Integer.parseInt(r.param("teamId") == null ? "0" : r.param("teamId"));
            e.submittedAt = System.currentTimeMillis();
            enrolments.put(account, e);
            return ok(null);
        });

        s.get(S + "team/teams", r -> {
            String account = r.requireAccount();
            Map<String, Object> data = new LinkedHashMap<>();
            for (Team t : seed.teams) {
                if (t.members.contains(account)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", t.id);
                    m.put("name", t.name);
                    data.put(Integer.toString(t.id), m);
                }
            }
            return ok(data);
        });

        s.get(S + "team/{teamId}", r -> {
            Team t = requireMember(r.requireAccount(), r.path("teamId"));
            List<Object> members = new ArrayList<>();
            for (String a : t.members) {
                Store.Account acc = store.account(a);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("img", acc == null ? null : acc.avatar);
                m.put("nickname", acc == null ? a : acc.nick);
                m.put("role", a.equals(t.members.get(0)) ? 1 : 0);
                m.put("score", points.getOrDefault(a, 0));
                members.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", t.name);
            m.put("score", teamScore(t));
            m.put("members", members);
            return ok(m);
        });

        s.get(S + "team/{teamId}/tasks", r -> {
            Team t = requireMember(r.requireAccount(), r.path("teamId"));
            List<Object> data = new ArrayList<>();
            for (Task k : t.tasks) {
                TaskState st = taskState(t, k);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", k.id);
                m.put("name", k.name);
                m.put("desc", k.desc);
                m.put("image", server.address() + "/study/cover/" + (100 + k.id) + ".png");
                m.put("status", st.status);
                m.put("score", st.score);
                m.put("task_url", server.address() + "/study/task/" + t.id + "/" + k.id + ".html");
                m.put("assignment_url", st.assignmentUrl);
                data.add(m);
            }
            return ok(data);
        });

        s.post(S + "team/{teamId}/submit", r -> {
            String account = r.requireAccount();
            Team t = requireMember(account, r.path("teamId"));
            if (!t.members.get(0).equals(account)) return fail(HttpCodes.FAILED, "只有队长可以提交作业");
            String url = r.param("assignment_url");
            if (url == null || url.isEmpty()) return fail(HttpCodes.FAILED, "作业地址为空");
            Task task = null;
            for (Task k : t.tasks) {
                if (Integer.toString(k.id).equals(r.param("taskId"))) task = k;
            }
            if (task == null) return fail(HttpCodes.NOT_FOUND, "任务不存在");
            TaskState st = taskState(t, task);
            if (st.status != 1) return fail(HttpCodes.FAILED, "该任务不在进行中");
            // Handed-in work is graded at once: the task scores TASK_POINTS for the team and the
            // next task starts.
            st.status = 3;
            st.score = TASK_POINTS;
            st.assignmentUrl = url;
            int next = t.tasks.indexOf(task) + 1;
            if (next < t.tasks.size() && taskState(t, t.tasks.get(next)).status == 0) {
                taskState(t, t.tasks.get(next)).status = 1;
            }
            return ok(null);
        });

        s.get("/study/task/{teamId}/{file}", r -> {
            Team t = team(Integer.parseInt(r.path("teamId")));
            for (Task k : t == null ? new ArrayList<Task>() : t.tasks) {
                if ((k.id + ".html").equals(r.path("file"))) {
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + k.name + "</title></head><body><h1>"
                            + k.name + "</h1><p>" + k.page + "</p></body></html>";
                    return BackendServer.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
            return fail(HttpCodes.NOT_FOUND, "任务不存在");
        });

        // ---- lesson comments (open courses)

        s.get(S + "lesson/comment/{lessonId}/query", r -> {
            r.requireAccount();
            List<CommentRec> list = commentsOf(r.path("lessonId"));
            int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
            List<Object> data = new ArrayList<>();
            for (int i = list.size() - 1 - Math.max(0, offset); i >= 0 && data.size() < COMMENT_PAGE; i--) {
                CommentRec c = list.get(i);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("nick", c.nick);
                m.put("content", c.content);
                m.put("avatar", c.avatar);
                m.put("createAt", c.createAt);
                data.add(m);
            }
            return ok(data);
        });

        s.post(S + "lesson/comment/{lessonId}/new", r -> {
            Store.Account a = store.account(r.requireAccount());
            List<CommentRec> list = commentsOf(r.path("lessonId"));
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) return fail(HttpCodes.FAILED, "评论内容不能为空");
            CommentRec c = new CommentRec();
            c.nick = r.param("nick") == null || r.param("nick").isEmpty() ? "匿名者" : r.param("nick");
            c.content = content;
            c.avatar = a == null ? null : a.avatar;
            c.createAt = System.currentTimeMillis();
            list.add(c);
            return ok(1);
        });

        // ---- pay (stand-ins: orders stay unpaid)

        s.post("/api/pay/v1/buy", r -> {
            Order o = newOrder(r.requireAccount(), r.param("product_id"));
            Map<String, Object> m = new LinkedHashMap<>();
            // partnerid and sign are fixed strings in this stub, unlike WeChat Pay's app payment,
            // where the partner id is the merchant's and sign is a signature computed over the
            // other fields; prepayid is made from the local order id, not issued by WeChat's
            // unified order call.
            m.put("partnerid", "stand-in");
            m.put("prepayid", "prepay-" + o.orderId);
            m.put("package", "Sign=WXPay");
            m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            m.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
            m.put("sign", "stand-in");
            m.put("orderId", o.orderId);
            return ok(m);
        });

        s.get("/api/pay/v1/payResult", r -> payResult(r.requireAccount(), r.param("orderId")));

        s.post("/api/alipay/v1/buy", r -> {
            Order o = newOrder(r.requireAccount(), r.param("product_id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", o.orderId);
            // This order string has no sign parameter and no biz_content, unlike the signed order
            // string that Alipay's app payment expects.
            m.put("orderInfo", "app_id=stand-in&out_trade_no=" + o.orderId + "&subject=" + o.course.name
                    + "&total_amount=" + o.course.discountPrice);
            return ok(m);
        });

        s.post("/api/alipay/v1/checkAliPay", r -> payResult(r.requireAccount(), r.param("orderId")));

        s.get("/api/buy/v1/record", r -> {
            String account = r.requireAccount();
            List<Object> recent = new ArrayList<>();
            List<Object> before = new ArrayList<>();
            List<Order> list = new ArrayList<>(orders.values());
            Collections.reverse(list);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (Order o : list) {
                if (!o.account.equals(account) || o.status != 1) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("courseCover", cover(o.course));
                m.put("courseName", o.course.name);
                m.put("money", o.course.discountPrice);
                m.put("date", fmt.format(new Date(o.paidAt)));
                (System.currentTimeMillis() - o.paidAt < 30L * 24 * 3600 * 1000 ? recent : before).add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("recent", recent);
            data.put("before", before);
            return ok(data);
        });
    }

    // ---- helpers

    /**
     * The user's enrolment, reviewed REVIEW_MILLIS after it was sent: a real name of 2 to 20
     * characters is approved and the user joins the first team with room; any other is rejected.
     */
    private Enrolment enrolment(String account) {
        Enrolment e = enrolments.get(account);
        if (e == null) {
            for (Team t : seed.teams) {
                if (t.members.contains(account)) {
                    e = new Enrolment();
                    e.status = 1;
                    e.teamId = t.id;
                    enrolments.put(account, e);
                }
            }
        }
        if (e != null && e.status == 0 && System.currentTimeMillis() - e.submittedAt >= reviewMillis) {
            int len = e.realName.codePointCount(0, e.realName.length());
            Team team = null;
            for (Team t : seed.teams) {
                if ((e.teamId == 0 || e.teamId == t.id) && t.members.size() < TEAM_SIZE) {
                    team = t;
                    break;
                }
            }
            if (len >= 2 && len <= 20 && team != null) {
                e.status = 1;
                e.teamId = team.id;
                team.members.add(account);
            } else {
                e.status = 2;
            }
        }
        return e;
    }

    private Team team(int id) {
        for (Team t : seed.teams) {
            if (t.id == id) return t;
        }
        return null;
    }

    private Team requireMember(String account, String teamId) {
        Team t = team(Integer.parseInt(teamId));
        if (t == null) throw new Failure(HttpCodes.NOT_FOUND, "队伍不存在");
        if (!t.members.contains(account)) throw new Failure(HttpCodes.FAILED, "不是该队伍成员");
        return t;
    }

    /** The first task starts in progress, the others wait for the one before. */
    private TaskState taskState(Team t, Task k) {
        return taskStates.computeIfAbsent(t.id + ":" + k.id, key -> {
            TaskState st = new TaskState();
            st.status = t.tasks.indexOf(k) == 0 ? 1 : 0;
            return st;
        });
    }

    private int teamScore(Team t) {
        int n = 0;
        for (Task k : t.tasks) n += taskState(t, k).score;
        return n;
    }

    private List<CommentRec> commentsOf(String lessonId) {
        int id = Integer.parseInt(lessonId);
        for (Course c : seed.courses) {
            if (c.id == id) return comments.computeIfAbsent(id, k -> new ArrayList<>());
            for (Lesson l : c.lessons) {
                if (l.id == id) return comments.computeIfAbsent(id, k -> new ArrayList<>());
            }
        }
        throw new Failure(HttpCodes.NOT_FOUND, "课时不存在");
    }

    private Map<String, Taken> takenOf(String account) {
        return taken.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private Course course(String name) {
        for (Course c : seed.courses) {
            if (c.name.equals(name)) return c;
        }
        return null;
    }

    private Course requireCourse(String name) {
        Course c = course(name);
        if (c == null) throw new Failure(HttpCodes.NOT_FOUND, "课程不存在");
        return c;
    }

    private Lesson lessonById(String id) {
        for (Course c : seed.courses) {
            for (Lesson l : c.lessons) {
                if (Integer.toString(l.id).equals(id)) return l;
            }
        }
        throw new Failure(HttpCodes.NOT_FOUND, "课时不存在");
    }

    private List<Course> coursesOfType(String type, String notTakenBy) {
        List<Course> list = new ArrayList<>();
        for (Course c : seed.courses) {
            if (Integer.toString(c.type).equals(type) && (notTakenBy == null || !takenOf(notTakenBy).containsKey(c.name))) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Integer.compare(a.order, b.order));
        return list;
    }

    private Map<String, Object> courseMap(List<Course> list, String page) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Course c : page(list, page)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            m.put("cover", cover(c));
            m.put("participants", participants(c));
            m.put("order", c.order);
            m.put("desc", c.desc);
            data.put(c.name, m);
        }
        return data;
    }

    private static <T> List<T> page(List<T> list, String page) {
        int p = page == null ? 0 : Integer.parseInt(page);
        int from = Math.min(list.size(), Math.max(0, p) * PAGE);
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private String cover(Course c) {
        return server.address() + "/study/cover/" + c.id + ".png";
    }

    private int participants(Course c) {
        int n = c.participants;
        for (Map<String, Taken> m : taken.values()) {
            if (m.containsKey(c.name)) n++;
        }
        return n;
    }

    private boolean paid(String account, Course c) {
        for (Order o : orders.values()) {
            if (o.account.equals(account) && o.course == c && o.status == 1) return true;
        }
        return false;
    }

    private static float courseProgress(Course c, Taken t) {
        if (c.lessons.isEmpty()) return 0f;
        float sum = 0f;
        for (Lesson l : c.lessons) sum += t.progress.getOrDefault(l.lesson, 0f);
        return sum / c.lessons.size();
    }

    private static int countDone(Course c, Taken t) {
        int n = 0;
        for (Lesson l : c.lessons) {
            if (t.progress.getOrDefault(l.lesson, 0f) >= 1f) n++;
        }
        return n;
    }

    private static LocalDate day(long ms) {
        return new Date(ms).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Days checked in in a row, up to today (or up to yesterday when today is not yet). */
    private int lasting(String account) {
        List<Long> list = checkins.getOrDefault(account, Collections.emptyList());
        LocalDate d = LocalDate.now();
        if (list.isEmpty()) return 0;
        if (!day(list.get(list.size() - 1)).equals(d)) d = d.minusDays(1);
        int n = 0;
        for (int i = list.size() - 1; i >= 0 && day(list.get(i)).equals(d); i--) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private Order newOrder(String account, String productId) {
        Course product = null;
        for (Course c : seed.courses) {
            if (Integer.toString(c.id).equals(productId)) product = c;
        }
        if (product == null) throw new Failure(HttpCodes.NOT_FOUND, "商品不存在");
        if (product.isFree == 0) throw new Failure(HttpCodes.FAILED, "免费课程无需购买");
        if (paid(account, product)) throw new Failure(HttpCodes.FAILED, "已购买该课程");
        Order o = new Order();
        o.orderId = "SS" + System.currentTimeMillis() + (orders.size() + 1);
        o.account = account;
        o.course = product;
        orders.put(o.orderId, o);
        return o;
    }

    private Map<String, Object> payResult(String account, String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null || !o.account.equals(account)) return fail(HttpCodes.NOT_FOUND, "订单不存在");
        if (o.status != 1) return fail(HttpCodes.FAILED, "订单未支付");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", o.orderId);
        m.put("account", o.account);
        m.put("money", Math.round(Float.parseFloat(o.course.discountPrice) * 100));
        m.put("status", o.status);
        m.put("product_id", o.course.id);
        m.put("product_name", o.course.name);
        return ok(m);
    }

    static byte[] png(int argb) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) img.setRGB(x, y, argb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
