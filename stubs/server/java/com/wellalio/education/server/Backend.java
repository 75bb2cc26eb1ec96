/*
 * Stand-in for the app's REST backend (the real one cannot be reached here): one small in-memory
 * server on the JDK's HTTP server, on a free loopback port. It keeps what the app sends and answers
 * from that. This file is its core: HTTP, the answer envelope (written only in send), the store,
 * the token and school checks, and the helpers the route files (SessionRoutes, AccountRoutes, ...)
 * use to read parameters and build answers.
 */
package com.wellalio.education.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Backend {
    /** Days a new school is on trial, counted from its creation. Nothing in the stand-in extends it. */
    public static final int TRIAL_DAYS = 30;
    static final long DAY = 86_400_000L;
    static final Gson GSON = new Gson();

    /** A path's behaviour: returns the answer's data (never null on success) or throws Fail. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A non-success answer: its code, msg and (for "6000") data. */
    static class Fail extends RuntimeException {
        final String code;
        final JsonElement data;

        Fail(String code, String msg) {
            this(code, msg, null);
        }

        Fail(String code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private static final int OPEN = 0, USER = 1, SCHOOL = 2;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> access = new HashMap<>();
    private final Map<String, List<JsonObject>> store = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), unused = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonObject version = o("forceUpdate", false, "newestVersion", "1.0.0", "tips", "",
            "downloadUrl", o("android", ""));
    final Random random = new Random();
    private HttpServer http;
    private long ids;

    // ---------------------------------------------------------------- starting and stopping

    /** Starts a stand-in on a free loopback port with every area's paths. */
    public static Backend start() throws IOException {
        Backend b = new Backend();
        SessionRoutes.register(b);
        AccountRoutes.register(b);
        MainRoutes.register(b);
        ClassRoutes.register(b);
        StudentRoutes.register(b);
        ScheduleRoutes.register(b);
        TeacherRoutes.register(b);
        MemberRoutes.register(b);
        FaceRoutes.register(b);
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.http.createContext("/", b::serve);
        b.http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        b.http.start();
        b.log("listening on " + b.url());
        return b;
    }

    public static void main(String[] args) throws IOException {
        Backend b = start();
        System.out.println(b.url());
    }

    /** The base URL the app is pointed at, e.g. "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- what tests read and set

    /** The last sign-in code made for this phone (it is logged instead of texted); null if none. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The live items of a collection ("user", "school", "member", "student", "class", ...). */
    public synchronized List<JsonObject> all(String coll) {
        return store.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    public synchronized JsonObject find(String coll, String id) {
        if (id == null) return null;
        for (JsonObject o : all(coll)) if (id.equals(s(o, "_id"))) return o;
        return null;
    }

    /** Stores the item with a new _id (and a creation time when it has none). */
    public synchronized JsonObject insert(String coll, JsonObject item) {
        item.addProperty("_id", String.format("%08x%016x", (int) (now() / 1000), ++ids));
        if (!item.has("created")) item.addProperty("created", now());
        all(coll).add(item);
        return item;
    }

    /** A token for the user, as the sign-in gives it. */
    public synchronized String tokenFor(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userId);
        return t;
    }

    /** Forgets everything the app sent: a test starts from an empty backend. */
    public synchronized void reset() {
        store.clear();
        codes.clear();
        unused.clear();
        tokens.clear();
        files.clear();
        setVersion("1.0.0", false, "", "");
    }

    /** The version versionControl/versionInfo answers. */
    public synchronized void setVersion(String newestVersion, boolean forceUpdate, String tips, String androidUrl) {
        version.addProperty("newestVersion", newestVersion);
        version.addProperty("forceUpdate", forceUpdate);
        version.addProperty("tips", tips);
        version.add("downloadUrl", o("android", androidUrl));
    }

    // ---------------------------------------------------------------- registration

    /** A path anyone may call. */
    void open(String path, Route r) {
        add(path, r, OPEN);
    }

    /** A path for a signed-in user (a missing or wrong token answers "403"). */
    void user(String path, Route r) {
        add(path, r, USER);
    }

    /** A path inside the user's current school: also answers "5004" (expired) and "5005" (closed). */
    void on(String path, Route r) {
        add(path, r, SCHOOL);
    }

    private void add(String path, Route r, int level) {
        routes.put(path, r);
        access.put(path, level);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
            while (path.startsWith("/")) path = path.substring(1).trim();
            if (path.startsWith("files/")) {
                sendFile(ex, path.substring(6));
                return;
            }
            if (FaceRoutes.ossObject(this, ex)) return;
            String key = path;
            while (!routes.containsKey(key) && (key.startsWith("api/") || key.startsWith("v2/")))
                key = key.substring(key.indexOf('/') + 1);
            if (!routes.containsKey(key) && key.endsWith("/v2")) key = key.substring(0, key.length() - 3);
            Req r = new Req(this, ex, key);
            synchronized (this) {
                try {
                    Route route = routes.get(key);
                    if (route == null) throw new Fail("404", "没有这个接口: " + path);
                    check(r, access.get(key));
                    send(ex, "200", "ok", json(route.handle(r)));
                } catch (Fail f) {
                    send(ex, f.code, f.getMessage(), f.data);
                } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException e) {
                    send(ex, "400", "参数格式不对: " + e.getMessage(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, "500", "服务器错误: " + e, null);
            } catch (IOException ignored) {
            }
        }
    }

    private void check(Req r, int level) {
        if (level == OPEN) return;
        String token = r.ex.getRequestHeaders().getFirst("token");
        if (token == null) token = r.params.get("token");
        r.user = find("user", tokens.get(token));
        if (r.user == null) throw new Fail("403", "登录已失效，请重新登录");
        if (level == USER) return;
        JsonObject school = find("school", r.school());
        if (school == null) throw new Fail("400", "请先加入或创建学校");
        String state = schoolState(school);
        if ("expired".equals(state)) throw new Fail("5004", "学校使用期限已结束");
        if ("closed".equals(state)) throw new Fail("5005", "学校已关闭使用权限");
    }

    /** The one place the envelope {"code","msg","data"} is written. */
    private static void send(HttpExchange ex, String code, String msg, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data != null ? data : "200".equals(code) ? new JsonObject() : JsonNull.INSTANCE);
        write(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        if (bytes == null) write(ex, 404, "text/plain", new byte[0]);
        else write(ex, 200, name.endsWith(".png") ? "image/png" : name.matches(".*\\.(mp4|aac|amr|mp3)$")
                ? "application/octet-stream" : "image/jpeg", bytes);
    }

    private static void write(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps an uploaded file and answers the URL that serves it back. */
    synchronized String keepFile(String fileName, byte[] bytes) {
        String name = Long.toHexString(++ids) + "_" + (fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, bytes);
        return url() + "files/" + name;
    }

    void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---------------------------------------------------------------- sign-in state

    String newCode(String phone) {
        // six digits: every code field of the app takes exactly six
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        unused.put(phone, code);
        log("sign-in code for " + phone + ": " + code);
        return code;
    }

    /** Checks (and uses up) the code sent to this phone. */
    void useCode(String phone, String code) {
        if (code == null || !code.equals(unused.get(phone))) throw new Fail("400", "验证码错误");
        unused.remove(phone);
    }

    /** Moves the tokens of one user to another (a WeChat account bound to an existing phone). */
    void moveTokens(String from, String to) {
        tokens.replaceAll((t, u) -> u.equals(from) ? to : u);
    }

    JsonObject version() {
        return version.deepCopy();
    }

    // ---------------------------------------------------------------- store helpers

    List<JsonObject> where(String coll, Object... kv) {
        return all(coll).stream().filter(o -> matches(o, kv)).collect(Collectors.toList());
    }

    List<JsonObject> where(String coll, Predicate<JsonObject> p) {
        return all(coll).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject one(String coll, Object... kv) {
        for (JsonObject o : all(coll)) if (matches(o, kv)) return o;
        return null;
    }

    /** The item, or the failure a missing id answers. */
    JsonObject get(String coll, String id) {
        JsonObject o = find(coll, id);
        if (o == null) throw new Fail("400", "数据不存在");
        return o;
    }

    int remove(String coll, Predicate<JsonObject> p) {
        List<JsonObject> list = all(coll);
        int n = list.size();
        list.removeIf(p);
        return n - list.size();
    }

    static boolean matches(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String v = s(o, (String) kv[i]);
            if (!String.valueOf(kv[i + 1]).equals(v)) return false;
        }
        return true;
    }

    /** Copies the request's given fields onto the item (only those present). */
    static void put(JsonObject item, Req r, String... keys) {
        for (String k : keys) {
            String v = r.p(k);
            if (v != null) item.addProperty(k, v);
        }
    }

    /** Items of the current school in a collection. */
    List<JsonObject> ofSchool(String coll, Req r) {
        return where(coll, "school", r.school());
    }

    /** Sends a notice to a user (notifyMsg/list shows it). */
    void notice(String userId, String type, String title, String content) {
        if (userId != null) insert("notice", o("user", userId, "type", type, "title", title, "content", content, "isRead", "unread"));
    }

    // ---------------------------------------------------------------- schools

    long now() {
        return System.currentTimeMillis();
    }

    static long expireTime(JsonObject school) {
        return school.has("expireTime") ? l(school, "expireTime") : l(school, "created") + TRIAL_DAYS * DAY;
    }

    /** available / closed / new / failed as stored, or "expired" once its time is over. */
    String schoolState(JsonObject school) {
        String state = s(school, "state");
        if ("available".equals(state) && now() >= expireTime(school)) return "expired";
        return state;
    }

    int restDays(JsonObject school) {
        long left = expireTime(school) - now();
        return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
    }

    /** The user's membership (roles, remark, fee) in a school, or null. */
    JsonObject member(String school, String userId) {
        return one("member", "school", school, "teacher", userId);
    }

    // ---------------------------------------------------------------- JSON helpers

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        return "true".equals(s(o, k));
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.isJsonPrimitive() ? e.getAsString() : e.isJsonObject() ? s(e.getAsJsonObject(), "_id") : e.toString());
        return list;
    }

    /** An object from key, value pairs (values: JsonElement, String, Number, Boolean, Collection, Map, null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(json(i));
        return a;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return a((Collection<?>) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            ((Map<?, ?>) v).forEach((k, x) -> o.add(String.valueOf(k), json(x)));
            return o;
        }
        return GSON.toJsonTree(v);
    }

    /** A copy with only these keys. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src != null && src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    /** A paged answer {"list": [...]} for pageNum/pageLimit (all items when no page is asked). */
    static JsonObject page(List<?> items, Req r) {
        int limit = r.num("pageLimit", 0), num = Math.max(1, r.num("pageNum", 1));
        List<?> part = items;
        if (limit > 0) part = items.subList(Math.min(items.size(), (num - 1) * limit), Math.min(items.size(), num * limit));
        return o("list", a(part), "total", items.size());
    }

    // ---------------------------------------------------------------- time helpers

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM"};

    /** Epoch millis from millis text or a "yyyy-MM-dd[ HH:mm[:ss]]" / "yyyy-MM" date; 0 when empty. */
    static long time(String v) {
        if (v == null || v.trim().isEmpty()) return 0;
        v = v.trim();
        if (v.matches("-?\\d{9,}(\\.0+)?")) return (long) Double.parseDouble(v);
        for (String p : PATTERNS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                if (v.length() == p.length()) return f.parse(v).getTime();
            } catch (ParseException ignored) {
            }
        }
        throw new Fail("400", "时间格式不对: " + v);
    }

    static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(t);
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---------------------------------------------------------------- the request

    /** One request: its path, its parameters (query, form, JSON body, multipart) and its user. */
    static class Req {
        final Backend b;
        final HttpExchange ex;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        /** Uploaded files in order: {part name, file name, bytes}. */
        final List<Object[]> uploads = new ArrayList<>();
        JsonObject user;

        Req(Backend b, HttpExchange ex, String path) throws IOException {
            this.b = b;
            this.ex = ex;
            this.path = path;
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) multipart(body, m.group(1));
            } else if (type.contains("json") || text.startsWith("{")) {
                if (!text.isEmpty()) {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                    else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) params.put("body", e.getAsString());
                }
            } else if (!text.isEmpty()) {
                form(text);
            }
        }

        private void form(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start);
                int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || head < 0) break;
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                String part = name.find() ? name.group(1) : "file";
                if (file.find()) uploads.add(new Object[]{part, file.group(1), content});
                else params.put(part, new String(content, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        /** A parameter from the query, the form or the JSON body (arrays and objects as JSON text). */
        String p(String k) {
            String v = params.get(k);
            if (v == null) v = s(json, k);
            return v;
        }

        String p(String k, String def) {
            String v = p(k);
            return v == null || v.isEmpty() ? def : v;
        }

        /** A parameter the path cannot do without. */
        String need(String k) {
            String v = p(k);
            if (v == null || v.trim().isEmpty()) throw new Fail("400", "缺少参数: " + k);
            return v;
        }

        int num(String k, int def) {
            try {
                return (int) Double.parseDouble(p(k, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A list parameter: a JSON array, or comma-separated text. */
        List<String> list(String k) {
            if (json.has(k) && json.get(k).isJsonArray()) return strings(json.getAsJsonArray(k));
            String v = p(k);
            if (v == null || v.trim().isEmpty()) return new ArrayList<>();
            v = v.trim();
            if (v.startsWith("[")) return strings(JsonParser.parseString(v).getAsJsonArray());
            return Arrays.stream(v.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
        }

        /** A JSON array parameter (objects kept as they are). */
        JsonArray array(String k) {
            if (json.has(k) && json.get(k).isJsonArray()) return json.getAsJsonArray(k);
            String v = p(k);
            return v != null && v.trim().startsWith("[") ? JsonParser.parseString(v).getAsJsonArray() : new JsonArray();
        }

        /** The signed-in user's id and current school. */
        String uid() {
            return s(user, "_id");
        }

        String school() {
            return s(user, "lastLoginSchool");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
