// Stands in for the app's own backend (accounts, users, hall, study, pay, ...): a small in-memory replacement written from the app's calls.
package com.norrolix.suishi.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrolix.suishi.util.HttpCodes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP server: JSON replies {code, message, data} (always HTTP status 200), routes per method
 * with {name} path variables, the token in header XToken. Each area registers its routes in
 * registerAll. Handlers run one at a time (under the store's lock), so the state needs no more care.
 */
public class BackendServer {
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler (or requireAccount) to answer with a given code. */
    public static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final HttpCodes code;
        final Object data;

        public Failure(HttpCodes code, String message) {
            this(code, message, null);
        }

        public Failure(HttpCodes code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A raw reply (images). */
    public static class Bytes {
        final String contentType;
        final byte[] body;

        Bytes(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static class Route {
        final String[] parts;
        final Handler handler;

        Route(String pattern, Handler handler) {
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            if (path.length != parts.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    if (path[i].isEmpty()) return null;
                    vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Route> literal = new HashMap<>();
    private final Map<String, List<Route>> patterned = new HashMap<>();
    private final Store store;
    private HttpServer server;
    private ExecutorService executor;
    private ChatSocket chat;

    private BackendServer(Store store) {
        this.store = store;
    }

    public static void registerAll(BackendServer s) {
        AccountApi.register(s);
        ContentApi.register(s);
        FeedApi.register(s);
        QuizApi.register(s);
        LabelApi.register(s);
        CommunityApi.register(s);
        PublishApi.register(s);
        SearchApi.register(s);
        DetailsApi.register(s);
        StudyApi.register(s);
        MeApi.register(s);
    }

    public static BackendServer start(int port) {
        BackendServer s = new BackendServer(Store.fromSeed());
        registerAll(s);
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/", s::dispatch);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        s.store.content().useAddress(s.address());
        try {
            s.chat = ChatSocket.start(s);
        } catch (UncheckedIOException e) {
            // the chat socket sits on the port after the HTTP one: on a free port, try another pair
            s.stop();
            if (port != 0) throw e;
            return start(0);
        }
        return s;
    }

    public static void main(String[] a) {
        String port = System.getProperty("suishi.port", System.getenv("SUISHI_PORT"));
        BackendServer s = start(port == null || port.isEmpty() ? 8080 : Integer.parseInt(port));
        System.out.println("Replacement backend listening on " + s.address());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (chat != null) chat.shutdown();
    }

    public Store store() {
        return store;
    }

    public void get(String pattern, Handler h) {
        add("GET", pattern, h);
    }

    public void post(String pattern, Handler h) {
        add("POST", pattern, h);
    }

    public void delete(String pattern, Handler h) {
        add("DELETE", pattern, h);
    }

    public void put(String pattern, Handler h) {
        add("PUT", pattern, h);
    }

    private void add(String method, String pattern, Handler h) {
        if (pattern.contains("{")) {
            patterned.computeIfAbsent(method, k -> new ArrayList<>()).add(new Route(pattern, h));
        } else {
            literal.put(method + " " + pattern, new Route(pattern, h));
        }
    }

    public static Map<String, Object> ok(Object data) {
        return reply(HttpCodes.SUCCESS, "success", data);
    }

    public static Map<String, Object> fail(HttpCodes code, String message) {
        return reply(code, message, null);
    }

    public static Map<String, Object> fail(HttpCodes code, String message, Object data) {
        return reply(code, message, data);
    }

    public static Object bytes(String contentType, byte[] body) {
        return new Bytes(contentType, body);
    }

    private static Map<String, Object> reply(HttpCodes code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code.getValue());
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Object reply;
        try {
            Req req = new Req(ex, store);
            Route route = literal.get(method + " " + path);
            if (route == null) {
                String[] parts = path.split("/");
                for (Route r : patterned.getOrDefault(method, new ArrayList<>())) {
                    Map<String, String> vars = r.match(parts);
                    if (vars != null) {
                        route = r;
                        req.vars = vars;
                        break;
                    }
                }
            }
            if (route == null) {
                reply = fail(HttpCodes.NOT_FOUND, "no such route: " + method + " " + path);
            } else {
                synchronized (store) {
                    reply = route.handler.handle(req);
                }
            }
        } catch (Failure f) {
            reply = fail(f.code, f.getMessage(), f.data);
        } catch (Exception e) {
            reply = fail(HttpCodes.FAILED, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        byte[] body;
        String type;
        String logged;
        if (reply instanceof Bytes) {
            body = ((Bytes) reply).body;
            type = ((Bytes) reply).contentType;
            logged = type + ", " + body.length + " bytes";
        } else {
            String json = GSON.toJson(reply);
            body = json.getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
            logged = json.length() > 160 ? json.substring(0, 160) + "..." : json;
        }
        System.out.println("[backend] " + method + " " + path + " -> " + logged);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: its parameters (query string, form or multipart body), path variables and token. */
    public static class Req {
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, byte[]> files = new HashMap<>();
        private final Map<String, String> fileNames = new HashMap<>();
        private Map<String, String> vars = new HashMap<>();
        private final String token;
        private final String ip;
        private final Store store;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            this.token = ex.getRequestHeaders().getFirst("XToken");
            this.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public byte[] file(String name) {
            return files.get(name);
        }

        public String fileName(String name) {
            return fileNames.get(name);
        }

        public String path(String var) {
            return vars.get(var);
        }

        public String token() {
            return token;
        }

        public String ip() {
            return ip;
        }

        public String account() {
            return token == null ? null : store.accountOf(token);
        }

        public String requireAccount() {
            String account = account();
            if (account == null) throw new Failure(HttpCodes.TOKEN_INVALID, "token无效，请重新登录");
            return account;
        }

        private void parseForm(String s) throws UnsupportedEncodingException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delim, 0);
            while (start >= 0) {
                int headStart = start + delim.length + 2; // skip CRLF (or "--" at the end)
                int next = indexOf(body, delim, headStart);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                if (headEnd > 0 && headEnd < next) {
                    String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                    byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // minus CRLF
                    String name = attribute(head, "name");
                    String fileName = attribute(head, "filename");
                    if (fileName != null) {
                        files.put(name, content);
                        fileNames.put(name, fileName);
                    } else if (name != null) {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                start = next;
            }
        }

        private static String attribute(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int from = i + key.length() + 3;
            return head.substring(from, head.indexOf('"', from));
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
