/*
 * Stand-in for the push/IM server that CometConnection talks to, which can't be had here.
 * On 127.0.0.1: HTTP signin/getofflinemsg/signout on port 8390 and clearofflinemsg/
 * pushmessage2dialog on port 8391 (one-line JSON replies), and the line-based subscription
 * socket it names at sign-in (sub, "+" replies, heartbeat "h" -> "+h", pushes as "$<len>" and
 * one JSON line with msg/gid/mid). Accounts and tokens are the backend stand-in's; dialog members
 * come from its data file. A message pushed to a dialog goes to the other members, live when
 * subscribed, else kept offline until they fetch and clear it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PushServer {
    public static final int SIGNIN_PORT = 8390;
    public static final int API_PORT = 8391;

    private final BackendServer backend;
    private final JsonObject dialogs;
    private final HttpServer signin;
    private final HttpServer api;
    private final ServerSocket comet;
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();   // push token -> user id
    private final Map<String, OutputStream> subscribers = new ConcurrentHashMap<>(); // user id -> socket
    private final Map<String, List<JsonObject>> offline = new ConcurrentHashMap<>();
    private final AtomicLong lastMid = new AtomicLong();

    public PushServer(BackendServer backend, File dataFile) throws IOException {
        this.backend = backend;
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            dialogs = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("dialogs");
        }
        comet = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        signin = HttpServer.create(new InetSocketAddress("127.0.0.1", SIGNIN_PORT), 0);
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0);
        signin.createContext("/", this::handle);
        api.createContext("/", this::handle);
        signin.start();
        api.start();
        Thread accept = new Thread(this::acceptLoop, "push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        signin.stop(0);
        api.stop(0);
        comet.close();
        for (OutputStream out : subscribers.values()) out.close();
    }

    /** The messages waiting for a user who was not subscribed. */
    public List<JsonObject> offlineFor(String userId) {
        List<JsonObject> list = offline.get(userId);
        return list == null ? new ArrayList<JsonObject>() : list;
    }

    public boolean isSubscribed(String userId) {
        return subscribers.containsKey(userId);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject req = JsonParser.parseString(new String(BackendServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        String path = ex.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        String user = req.has("TOKEN") ? pushTokens.get(req.get("TOKEN").getAsString()) : null;
        reply.addProperty("RESULT", "FAIL");
        if (path.equals("/signin")) {
            JsonObject account = backend.accountForToken(req.get("APPTOKEN").getAsString());
            if (account != null && account.get("userId").getAsString().equals(req.get("KEY").getAsString())) {
                String token = UUID.randomUUID().toString();
                pushTokens.put(token, account.get("userId").getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("SERVER", "127.0.0.1:" + comet.getLocalPort());
                data.addProperty("TOKEN", token);
                reply.addProperty("RESULT", "SUCCESS");
                reply.add("DATA", data);
            }
        } else if (user != null && user.equals(req.has("KEY") ? req.get("KEY").getAsString() : user)) {
            if (path.equals("/getofflinemsg")) {
                long after = Long.parseLong(req.get("MID").getAsString());
                JsonArray list = new JsonArray();
                for (JsonObject m : offlineFor(user)) if (m.get("mid").getAsLong() > after) list.add(m);
                reply.addProperty("RESULT", "SUCCESS");
                reply.add("DATA", list);
            } else if (path.equals("/clearofflinemsg")) {
                offline.remove(user);
                reply.addProperty("RESULT", "SUCCESS");
            } else if (path.equals("/signout")) {
                pushTokens.remove(req.get("TOKEN").getAsString());
                reply.addProperty("RESULT", "SUCCESS");
            } else if (path.equals("/pushmessage2dialog") && dialogs.has(req.get("DIALOGID").getAsString())) {
                relay(user, req);
                reply.addProperty("RESULT", "SUCCESS");
            }
        }
        byte[] body = (reply + "\n").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void relay(String sender, JsonObject req) {
        String dialog = req.get("DIALOGID").getAsString();
        for (JsonElement member : dialogs.getAsJsonArray(dialog)) {
            String to = member.getAsString();
            if (to.equals(sender)) continue;
            long mid = nextMid();
            JsonObject msg = new JsonObject();
            msg.addProperty("DIALOGID", dialog);
            msg.add("MESSAGE", req.get("MESSAGE"));
            msg.addProperty("MID", String.valueOf(mid));
            msg.add("SENDER", req.get("SENDER"));
            msg.addProperty("RECEIVERUID", to);
            msg.addProperty("SENDERPLATFORM", "IM");
            JsonObject frame = new JsonObject();
            frame.add("msg", msg);
            frame.addProperty("gid", Long.parseLong(dialog));
            frame.addProperty("mid", mid);
            OutputStream out = subscribers.get(to);
            if (!(out != null && write(out, "$" + frame.toString().length() + "\r\n" + frame + "\r\n"))) {
                offline.computeIfAbsent(to, k -> new ArrayList<JsonObject>()).add(frame);
            }
        }
    }

    /** Message ids that read as the send time: epoch milliseconds times 10000, always increasing. */
    private long nextMid() {
        long now = System.currentTimeMillis() * 10000;
        return lastMid.accumulateAndGet(now, (last, n) -> Math.max(last + 1, n));
    }

    private static boolean write(OutputStream out, String text) {
        try {
            synchronized (out) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void acceptLoop() {
        while (!comet.isClosed()) {
            try {
                final Socket s = comet.accept();
                Thread t = new Thread(() -> serve(s), "push-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One subscription: "*3", "$3", "sub", "$n", key, "$n", timeout; then heartbeats. */
    private void serve(Socket s) {
        String key = null;
        OutputStream out = null;
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            out = socket.getOutputStream();
            String[] lines = new String[7];
            for (int i = 0; i < 7; i++) lines[i] = readLine(in);
            if (!"sub".equals(lines[2])) {
                write(out, "-ERR unknown command\r\n");
                return;
            }
            key = lines[4];
            subscribers.put(key, out);
            write(out, "+OK\r\n");
            for (int c; (c = in.read()) >= 0; ) {
                if (c == 'h') write(out, "+h\r\n");
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (key != null) subscribers.remove(key, out);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }
}
