/*
 * Stand-in for the school backend server (Api.baseUrl and WebUrls.BASE_URL), which can't be had
 * here. Serves on 127.0.0.1 what the app calls, from its data file stubs/server/backend.json:
 * schools, login with fresh tokens, each account's messages and profile, attachments, the
 * version check with its APK, the web pages, and the face-compare upload.
 * Run alone: java ... server.BackendServer [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static final File DATA = new File("stubs/server/backend.json");

    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>(); // token -> account
    private final Map<String, byte[]> attachments = new ConcurrentHashMap<>();
    /** What the face-compare URL received, in order. */
    public final List<byte[]> faceUploads = new ArrayList<>();

    public BackendServer(File dataFile, int port) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address for Api.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The web pages' base, for WebUrls.BASE_URL. */
    public String webBaseUrl() {
        return baseUrl() + "/webapp/mui/";
    }

    public String faceCompareUrl() {
        return baseUrl() + "/face/compare";
    }

    public void stop() {
        http.stop(0);
    }

    /** The account a token was given to, or null. */
    public JsonObject accountForToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, Object> form = type != null && type.startsWith("multipart/")
                    ? parseMultipart(body, type) : new HashMap<String, Object>(parseForm(new String(body, StandardCharsets.UTF_8)));
            route(ex, path, query, form);
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> query, Map<String, Object> form) throws IOException {
        if (path.equals("/api/getSchoolList")) {
            json(ex, reply("success", "", data.get("schools")));
        } else if (path.equals("/api/authenticate")) {
            json(ex, login((String) form.get("schoolId"), (String) form.get("username"), (String) form.get("password")));
        } else if (path.equals("/MessageNotice/getMessageList")) {
            json(ex, messages((String) form.get("authorization"), (String) form.get("TYPE"), (String) form.get("STATUS")));
        } else if (path.equals("/wode/getStuBaseInfo") || path.equals("/wode/getTeInBaseInfo")) {
            json(ex, profile((String) form.get("authorization"), path.endsWith("StuBaseInfo")));
        } else if (path.equals("/SysAttachment/upload")) {
            json(ex, upload((String) form.get("authorization"), (byte[]) form.get("file")));
        } else if (path.equals("/SysAttachment/view-image")) {
            byte[] file = accountForToken(query.get("authorization")) == null ? null : attachments.get(query.get("ID"));
            if (file == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/octet-stream", file);
        } else if (path.equals("/app/getHzjVersions.json")) {
            json(ex, data.getAsJsonObject("version"));
        } else if (path.endsWith(".apk")) {
            String apk = data.getAsJsonObject("version").get("apk").getAsString();
            send(ex, 200, "application/vnd.android.package-archive", apk.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/face/compare")) {
            byte[] file = (byte[]) form.get("file");
            JsonObject r = reply(file == null ? "false" : "success", file == null ? "no file" : "received", null);
            if (file != null) {
                synchronized (faceUploads) {
                    faceUploads.add(file);
                }
                r.addProperty("size", file.length);
            }
            json(ex, r);
        } else if (path.startsWith("/webapp/mui/") && data.getAsJsonObject("pages").has(path.substring(12))) {
            String title = data.getAsJsonObject("pages").get(path.substring(12)).getAsString();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private JsonObject login(String schoolId, String username, String password) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("schoolId").getAsString().equals(schoolId) && a.get("username").getAsString().equals(username)
                    && a.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, a);
                JsonObject d = new JsonObject();
                d.addProperty("id_token", token);
                for (String k : new String[]{"userName", "userId", "userType", "schoolId", "sysVersion", "gradeTypeVersion", "sex", "organName"}) {
                    d.add(k, a.get(k));
                }
                return reply("success", "登录成功", d);
            }
        }
        return reply("error", "用户名或密码错误", null);
    }

    private JsonObject messages(String token, String type, String status) {
        JsonObject account = accountForToken(token);
        if (account == null) return reply("false", "登录已过期，请重新登录", null);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("username").equals(account.get("username"))) continue;
            if (type != null && !type.equalsIgnoreCase(m.get("type").getAsString())) continue;
            if (status != null && !"0".equals(status) && !status.equals(m.get("status").getAsString())) continue;
            out.add(m);
        }
        return reply("success", "", out);
    }

    private JsonObject profile(String token, boolean student) {
        JsonObject account = accountForToken(token);
        if (account == null) return reply("false", "登录已过期，请重新登录", null);
        JsonObject d = new JsonObject();
        d.add(student ? "stuName" : "teacherName", account.get("userName"));
        d.add(student ? "clazzName" : "orgName", account.get("organName"));
        return reply("success", "", d);
    }

    private JsonObject upload(String token, byte[] file) {
        if (accountForToken(token) == null) return reply("false", "登录已过期，请重新登录", null);
        if (file == null) return reply("error", "没有文件", null);
        String id = String.valueOf(attachments.size() + 1);
        attachments.put(id, file);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        return reply("success", "", d);
    }

    private static JsonObject reply(String res, String desc, JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("res", res);
        r.addProperty("desc", desc);
        if (payload != null) r.add("data", payload);
        return r;
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /** multipart/form-data: text parts as String, file parts as byte[]. */
    static Map<String, Object> parseMultipart(byte[] body, String contentType) {
        Map<String, Object> parts = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), headers.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return parts;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(DATA, args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.baseUrl());
    }
}
