// Stand-in for the app's backend server, which can't be had here: a small HTTP server on loopback that answers
// the app's calls in the envelopes it parses, keeps what the app posts in memory and plays it back later.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    /** 路径前缀：应用的基础地址以 /open_cloud/ 结尾 */
    public static final String CONTEXT = "/open_cloud/";

    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** 一次请求：参数来自查询串、表单、JSON 体或 multipart 字段 */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public String token;
        public JSONObject user;

        public String p(String name) {
            return params.get(name);
        }

        public int i(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public final JSONObject state;
    /** 与本后端一起部署的 IM 服务器（同一进程） */
    public final com.hyphenate.chat.EMServer im = com.hyphenate.chat.EMServer.start();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** 已发出的短信/邮件验证码：号码 -> 验证码（真实服务会发到手机上，测试从这里读） */
    public final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(5000);
    private HttpServer http;

    public StandInServer(JSONObject seed) {
        this.state = seed;
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        ImRoutes.register(this);
        SignRoutes.register(this);
        ApplyRoutes.register(this);
        CalendarRoutes.register(this);
        PersonRoutes.register(this);
        PolicyRoutes.register(this);
        MeRoutes.register(this);
        IntegralRoutes.register(this);
        NoticeRoutes.register(this);
    }

    /** 读取种子数据文件（stubs/server/seed.json，以及各业务的 seed-*.json） */
    public static JSONObject loadSeed() throws IOException {
        String dir = System.getProperty("standin.dir", "stubs/server");
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dir, "seed.json")), StandardCharsets.UTF_8));
        try (java.nio.file.DirectoryStream<java.nio.file.Path> parts = Files.newDirectoryStream(Paths.get(dir), "seed-*.json")) {
            for (java.nio.file.Path part : parts) {
                seed.putAll(JSON.parseObject(new String(Files.readAllBytes(part), StandardCharsets.UTF_8)));
            }
        }
        return seed;
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(loadSeed());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    /** 企业的服务地址：本服务下该企业的路径（种子 tenants[].serverPath），未设时为本服务的基础地址 */
    public String tenantUrl(String tenantId) {
        JSONObject t = find("tenants", "tenantId", tenantId);
        return t == null || t.getString("serverPath") == null ? baseUrl()
                : "http://127.0.0.1:" + http.getAddress().getPort() + "/" + t.getString("serverPath");
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    // ---------- 状态 ----------

    public JSONArray list(String name) {
        JSONArray a = state.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            state.put(name, a);
        }
        return a;
    }

    public JSONObject find(String list, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (Object o : list(list)) {
            JSONObject j = (JSONObject) o;
            if (value.toString().equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    public String openSession(JSONObject employee) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, employee.getString("account"));
        return token;
    }

    public void closeSession(String token) {
        sessions.remove(token);
    }

    public String sendCode(String to) {
        String code = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode()) % 900000);
        sentCodes.put(to, code);
        return code;
    }

    public boolean checkCode(String to, String code) {
        return code != null && code.equals(sentCodes.get(to));
    }

    public String storeUpload(String name, byte[] data) {
        String path = "upload/" + nextId() + "/" + name;
        uploads.put(path, data);
        return path;
    }

    // ---------- 信封 ----------

    public static JSONObject ok(Object data) {
        JSONObject j = new JSONObject(true);
        j.put("status", 1);
        j.put("message", "success");
        j.put("data", data);
        return j;
    }

    public static JSONObject fail(String message) {
        return fail(-1, message);
    }

    public static JSONObject fail(int status, String message) {
        JSONObject j = new JSONObject(true);
        j.put("status", status);
        j.put("message", message);
        return j;
    }

    /** 新用户接口（api/user/...）的信封，成功码为 0 */
    public static JSONObject apiResult(int code, String message, Object data) {
        JSONObject j = new JSONObject(true);
        j.put("status", code);
        j.put("code", code);
        j.put("message", message);
        j.put("data", data);
        return j;
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int code = 200;
        String type = "application/json;charset=UTF-8";
        try {
            String full = ex.getRequestURI().getPath();
            // 企业的服务地址（tenantUrl）指向本服务下的企业路径，去掉后照常处理
            for (Object o : list("tenants")) {
                String prefix = "/" + ((JSONObject) o).getString("serverPath");
                if (((JSONObject) o).getString("serverPath") != null && full.startsWith(prefix)) {
                    full = CONTEXT + full.substring(prefix.length());
                }
            }
            String path = full.startsWith(CONTEXT) ? full.substring(CONTEXT.length()) : full.replaceFirst("^/", "");
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = path;
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            parseBody(ex, req);
            req.token = ex.getRequestHeaders().getFirst("token_id");
            if (req.token == null) {
                req.token = req.params.get("token_id");
            }
            String account = req.token == null ? null : sessions.get(req.token);
            req.user = find("employees", "account", account);
            Route route = routes.get(path);
            if (route == null) {
                int cut = path.lastIndexOf('/');
                route = cut > 0 ? routes.get(path.substring(0, cut) + "/*") : null;
                if (route != null) {
                    req.params.put("_tail", path.substring(cut + 1));
                }
            }
            if (route != null) {
                Object result = route.handle(req);
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    type = "application/octet-stream";
                } else {
                    out = (result instanceof String ? (String) result : JSON.toJSONString(result)).getBytes(StandardCharsets.UTF_8);
                    if (result instanceof String && ((String) result).startsWith("<")) {
                        type = "text/html;charset=UTF-8";
                    }
                }
            } else if (uploads.containsKey(path)) {
                out = uploads.get(path);
                type = "application/octet-stream";
            } else {
                code = 404;
                out = "{\"status\":404,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = ("{\"status\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void parseBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.startsWith("application/json")) {
            JSONObject j = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> e : j.entrySet()) {
                req.params.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        } else if (ct.startsWith("multipart/")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                req.files.put(name.group(1), bytes);
                req.params.put(name.group(1) + ".filename", file.group(1));
            } else {
                req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** 单独启动：java stubserver.StandInServer [端口] */
    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server: " + s.baseUrl());
        Thread.currentThread().join();
    }
}
