// Stand-in for the app's backend (api.example, hospital.example, diary-api.example):
// a small in-memory HTTP server for running and testing the app here; not the real service.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String LICENSE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>许可协议</title></head>"
            + "<body><h1>许可协议</h1><p>这是测试用的许可协议页面。使用本应用即表示您同意本协议。</p></body></html>";

    private final Map<String, Map<String, String>> members = new LinkedHashMap<>(); // by phone
    private final Map<String, String> codes = new HashMap<>(); // phone -> last code sent
    private final Map<String, Map<String, String>> diaries = new LinkedHashMap<>(); // by cid
    private final Map<String, Set<String>> likers = new HashMap<>(); // cid -> uids who liked it
    private final Map<String, Map<String, String>> plans = new LinkedHashMap<>(); // by xid
    private int pageSize = 5;
    private int nextCid = 1;
    private int nextXid = 1;
    private HttpServer server;

    public static Backend start(int port) {
        Backend b = new Backend();
        b.loadSeed();
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + b.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized Map<String, String> plan(String xid) {
        Map<String, String> p = plans.get(xid);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    public synchronized Map<String, String> diary(String cid) {
        Map<String, String> d = diaries.get(cid);
        return d == null ? null : new LinkedHashMap<>(d);
    }

    public synchronized List<Map<String, String>> diariesOf(String uid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : ownDiaries(uid)) {
            out.add(new LinkedHashMap<>(d));
        }
        return out;
    }

    private void loadSeed() {
        JsonObject seed;
        try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("backend-seed.json not on the class path");
            }
            Reader r = new InputStreamReader(in, UTF_8);
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pageSize = seed.get("pageSize").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("members")) {
            Map<String, String> m = strings(e.getAsJsonObject());
            members.put(m.get("phone"), m);
        }
        for (JsonElement e : seed.getAsJsonArray("diaries")) {
            Map<String, String> d = strings(e.getAsJsonObject());
            Set<String> who = new HashSet<>();
            if (e.getAsJsonObject().has("likers")) {
                for (JsonElement u : e.getAsJsonObject().getAsJsonArray("likers")) {
                    who.add(u.getAsString());
                }
            }
            diaries.put(d.get("cid"), d);
            likers.put(d.get("cid"), who);
            nextCid = Math.max(nextCid, num(d.get("cid")) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("plans")) {
            Map<String, String> p = strings(e.getAsJsonObject());
            plans.put(p.get("xid"), p);
            nextXid = Math.max(nextXid, num(p.get("xid")) + 1);
        }
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                m.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        String type = "application/json; charset=utf-8";
        int status = 200;
        String body;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            String path = ex.getRequestURI().getPath();
            Object answer = "/common/license".equals(path) ? LICENSE : route(path, p);
            if (answer == null) {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "not found";
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                body = (String) answer;
            } else {
                body = GSON.toJson(answer);
            }
        } catch (RuntimeException e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private synchronized Object route(String path, Map<String, String> p) {
        String phone = p.get("phone");
        String uid = p.get("user_id");
        Map<String, String> m = members.get(phone);
        switch (path) {
            case "/cosmetology/login":
                if (m == null) return msg(false, "", "会员不存在");
                if (!m.get("password").equals(p.get("password"))) return msg(false, "", "密码错误");
                return msg(true, m.get("uid"), "登录成功");
            case "/user/send-login": {
                String code = p.get("code");
                if (m == null) return msg(false, "", "会员不存在");
                if (code == null || code.isEmpty()) return msg(false, "", "验证码为空");
                codes.put(phone, code);
                System.out.println("SMS to " + p.getOrDefault("prefix", "") + phone + ": " + code);
                return msg(true, "", "发送成功");
            }
            case "/cosmetology/code-login":
                if (m == null) return msg(false, "", "会员不存在");
                if (!codes.containsKey(phone)) return msg(false, "", "请先获取验证码");
                if (p.get("city") != null) m.put("city", p.get("city"));
                codes.remove(phone);
                return msg(true, m.get("uid"), "登录成功");
            case "/doctor/strategy-view": {
                Map<String, String> plan = plans.get(p.get("xid"));
                if (plan == null) return map("success", "false", "data", map("message", "方案不存在"));
                return map("success", "true", "data", map("message", "", "info", new LinkedHashMap<>(plan)));
            }
            case "/doctor/release-strategy": {
                String xid = p.get("xid");
                if (xid == null || xid.isEmpty()) xid = String.valueOf(nextXid);
                nextXid = Math.max(nextXid, num(xid) + 1);
                Map<String, String> plan = new LinkedHashMap<>();
                plan.put("xid", xid);
                plan.putAll(p);
                plan.put("xid", xid);
                plans.put(xid, plan);
                return msg(true, xid, "提交成功");
            }
            case "/diary/for-my-diary": {
                long from = (long) Math.max(0, num(p.get("page"))) * pageSize;
                List<Map<String, String>> all = ownDiaries(uid);
                List<Object> info = new ArrayList<>();
                for (long i = from; i < Math.min(all.size(), from + pageSize); i++) {
                    Map<String, String> d = all.get((int) i);
                    boolean liked = likers.get(d.get("cid")).contains(uid);
                    info.add(map("cid", d.get("cid"), "user_id", d.get("user_id"), "content", d.get("content"),
                            "liker", d.get("liker"), "is_like", liked ? "1" : "0", "create_time", d.get("create_time")));
                }
                return map("success", "true", "data", map("message", info.isEmpty() ? "没有数据啦" : "", "info", info));
            }
            case "/diary/for-like": {
                String cid = p.get("cid");
                Map<String, String> d = diaries.get(cid);
                if (d == null) return msg(false, "", "日记不存在");
                Set<String> who = likers.get(cid);
                int n = num(d.get("liker"));
                String message;
                if (who.remove(uid)) {
                    n = Math.max(0, n - 1);
                    message = "取消成功";
                } else {
                    who.add(uid);
                    n++;
                    message = "点赞成功";
                }
                d.put("liker", String.valueOf(n));
                return msg(true, String.valueOf(n), message);
            }
            case "/diary/diary-delete": {
                String jid = p.get("jid");
                Map<String, String> d = diaries.get(jid);
                if (d == null || !d.get("user_id").equals(uid)) return msg(false, "", "删除失败");
                diaries.remove(jid);
                likers.remove(jid);
                return msg(true, "", "删除成功");
            }
            case "/diary/create": {
                String content = p.get("content");
                boolean known = false;
                for (Map<String, String> mem : members.values()) {
                    known |= mem.get("uid").equals(uid);
                }
                if (!known || content == null || content.isEmpty()) return msg(false, "", "发布失败");
                String cid = String.valueOf(nextCid++);
                Map<String, String> d = new LinkedHashMap<>();
                d.put("cid", cid);
                d.putAll(p);
                d.put("cid", cid);
                d.put("liker", "0");
                d.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                diaries.put(cid, d);
                likers.put(cid, new HashSet<>());
                return msg(true, cid, "发布成功");
            }
            default:
                return null;
        }
    }

    /** The user's diaries (stored maps, not copies), newest (highest cid) first. */
    private List<Map<String, String>> ownDiaries(String uid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : diaries.values()) {
            if (d.get("user_id").equals(uid)) out.add(d);
        }
        out.sort(Comparator.comparingInt((Map<String, String> d) -> num(d.get("cid"))).reversed());
        return out;
    }

    private static Map<String, Object> msg(boolean ok, String info, String message) {
        return map("success", ok ? "true" : "false", "data", map("info", info, "message", message));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static int num(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
