/*
 * Keeps one client connected to a push server: it signs in over HTTP to learn a socket node,
 * subscribes on a raw socket, reads pushed messages in a loop and posts them through EventBus
 * under string tags. Separate threads send HTTP requests for offline messages, history, sending
 * and signout. The connection chain runs getNode, then initSocket with its sendHeader handshake,
 * then an optional offlinemsg, then the heartbeat timer, then crawl. Later calls rely on fields
 * set by that chain: token and node from the signin reply, savemid from the last live message, and
 * currentTimeMillis from each '+' line.
 */
package com.ks.fendetia.cli;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ks.fendetia.cli.bean.GetdialogMessage;
import com.ks.fendetia.cli.bean.JsonRequest;
import com.ks.fendetia.cli.bean.SigninBean;
import com.ks.fendetia.cli.utils.HttpUtils;
import com.ks.fendetia.cli.utils.JacksonObjectMapper;
import com.ks.fendetia.cli.utils.log.KLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * The no-argument Thread.start() runs run() on a new thread, while start(boolean, boolean) below
 * is an overload that runs on the caller's thread.
 */
public class FendeTiaCliHelper extends Thread {
    /**
     * Opened by initSocket, and set to null by destory after closing.
     */
    private Socket socket;
    /*PRC登录服务器地址*/
    private String host;
    /*token*/
    private String token;
    /*MID*/
    private String savemid;
    /*PRC登录服务器端口*/
    private Integer port;
    /*实时消息和离线消息返回对象*/
    private ArrayList<PUSHMESSAGE> pushMessagebean;

    /**
     * Sent as APPTOKEN in the signin request.
     */
    private String SESSION_ID = null;

    /**
     * Sent as KEY at signin, used as the subscribe key in the socket header and passed to the
     * offline, clear and sender requests.
     */
    private String key = null;

    /**
     * Heartbeat in seconds: it goes into the subscribe header and sets the read timeout to
     * heartbeat plus 15 seconds.
     */
    private Integer heartbeat = null;

    private BufferedReader reader;

    /**
     * Replaced by a new PrintWriter on every send or sendMsg call.
     */
    private PrintWriter writer;

    /**
     * Sent with the offline message request.
     */
    private long mid;

    /**
     * Time of the last sign of life: set after a connect and on every '+' line. The heartbeat task
     * reconnects when it is more than 120 s old.
     */
    private long currentTimeMillis;

    public TimerTask heartBeatTask;

    private Timer heartBeatTimer;

    /**
     * Counts signin failures that waited 15 s. After three, failures no longer sleep.
     */
    private int i = 0;

    /*登录服务器返回的对象*/
    private SigninBean.SigninData data;

    /**
     * The gid argument is not stored.
     */
    public FendeTiaCliHelper(String host, Integer port, String key, String sessionId, Integer heartbeat, long mid, long gid) {
        this.host = host;
        this.port = port;
        this.SESSION_ID = sessionId;
        this.key = key;
        this.heartbeat = heartbeat;
        this.mid = mid;
    }

    @Override
    public void run() {
        super.run();
        // Blocking mode with offline fetch, so this thread itself runs the read loop until the
        // connection ends.
        this.start(true, true);
    }

    public void start(boolean block, boolean isOldmassage) {
        // getNode catches its own errors, so a failed signin is noticed only when initSocket fails
        // on a missing node.
        getNode();

        try {
            KLog.json("开始链接socket");
            initSocket(node);
            if (isOldmassage) {
                offlinemsg();
            }
            KLog.json("socket连接成功");
            // Subscribers to "onOpen" receive the signin token.
            EventBus.getDefault().post(data.getTOKEN(), "onOpen");
            // Counts the new connection as fresh, so the heartbeat does not reconnect at once.
            currentTimeMillis = System.currentTimeMillis();
            // Cancels a heartbeat task left from an earlier connection before a new timer is made.
            if (heartBeatTimer != null) {
                heartBeatTask.cancel();
            }
            startHeartBeatThread();
        } catch (Exception e1) {
            e1.printStackTrace();
            KLog.json("socket连接异常");
            EventBus.getDefault().post(ErrorTag.Error, "Error");
            this.destory();
            return;
        }

        // With block true the read loop runs here and start returns only when the connection ends.
        // Otherwise a new thread reads and start returns at once.
        if (block) {
            try {
                this.crawl();
            } catch (Exception e) {
                EventBus.getDefault().post(ErrorTag.Error, "Error");
            }
        } else {
            new Thread() {
                public void run() {
                    try {
                        FendeTiaCliHelper.this.crawl();
                    } catch (Exception e) {
                        EventBus.getDefault().post(ErrorTag.Error, "Error");

                    }
                }

                ;
            }.start();
        }
    }

    /**
     * Posts the KEY/APPTOKEN pair to the signin endpoint and keeps the reply's data, token and
     * socket node. Success posts true as "Login", and failure posts true as "LoginError".
     */
    private void getNode() {
        System.out.println("开始连接" + key + SESSION_ID);
        String url = HttpUtils.getURL("http", host, port, "signin");
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("KEY", key);
            jObject.put("APPTOKEN", SESSION_ID);
            KLog.d("获取端口号的请求参数--" + jObject.toString());
            String pushPost = HttpUtils.pushPost(url, jObject.toString());
            KLog.json(pushPost);
            SigninBean signinBean = JacksonObjectMapper.getInstance().readValue(pushPost, SigninBean.class);
            data = signinBean.getDATA();

            token = data.getTOKEN();

            // SERVER is "host:port", e.g. "somehost:1990" gives node = {"somehost", "1990"}, used
            // by initSocket and publishermprivate.
            node = data.getSERVER().split(":");
            EventBus.getDefault().post(true, "Login");
        } catch (Exception e) {
            // For the first three failures it waits 15 s before reporting. It does not retry the
            // request itself.
            if (i < 3) {
                i++;
                try {
                    //休眠15秒
                    Thread.sleep(1000 * 15);
                } catch (InterruptedException f) {
                    f.printStackTrace();
                }
            }
            e.printStackTrace();

            EventBus.getDefault().post(true, "LoginError");
        }
    }

    /*离线消息*/
    public void offlinemsg() {
        new Thread() {
            public void run() {
                // Uses the signin host with port 8390, not the port given to the constructor.
                String url = "http://" + host + ":" + "8390" + "/getofflinemsg";

                String str = JsonRequest.getofflinemsgJson(key, token, mid);

                String pushPost = HttpUtils.pushPost(url, str);

                // A null reply means the request failed, and it returns with no event posted.
                if (pushPost == null) {
                    return;
                }
                PushMessageBean pushMessageBean = null;
                try {
                    pushMessageBean = JacksonObjectMapper.getInstance().readValue(pushPost, PushMessageBean.class);
                    if (pushMessageBean == null || pushMessageBean.getPushMessage() == null) {
                        return;
                    }
                    if (pushMessageBean.getRESULT().equals("SUCCESS")) {
                        pushMessagebean = pushMessageBean.getPushMessage();
                        PUSHMESSAGE m = null;
                        // savemid is the MID of the last live message from crawl. The last offline
                        // entry with that MID is kept in m, so the same message is not posted
                        // twice.
                        for (int i = 0; i < pushMessagebean.size(); i++) {
                            PUSHMESSAGE myPUSHMESSAGE = pushMessagebean.get(i);
                            String mid = myPUSHMESSAGE.getMsg().getMID();
                            if (savemid != null && savemid.equals(mid)) {
                                m = myPUSHMESSAGE;
                            }
                        }
                        if (m != null) {
                            pushMessagebean.remove(m);
                        }
                        // Posted as the whole list under "offLineMsg", even when it is empty after
                        // the removal.
                        EventBus.getDefault().post(pushMessagebean, "offLineMsg");
                        // Clearing runs only after a SUCCESS fetch, so messages that were not
                        // posted are not cleared.
                        delmessage(key);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            ;
        }.start();
    }

    /**
     * Filled by getNode. It holds null until the first successful signin.
     */
    String node[] = null;

    /**
     * Any failure, including a null node or a bad port string, comes out as one wrapped exception.
     */
    private void initSocket(String[] node) throws Exception {
        try {
            socket = new Socket(node[0], Integer.parseInt(node[1]));
            // Read timeout in milliseconds, e.g. heartbeat 30 gives 45000. A read that waits
            // longer throws, and crawl treats that as a network failure.
            socket.setSoTimeout((heartbeat + 15) * 1000);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            sendHeader();
        } catch (Exception e) {
            throw new Exception("初始化套接字错误", e);
        }
    }


    /**
     * Writes the text with no line ending. Used for the handshake and for the "h" heartbeat.
     */
    private void send(String str) throws Exception {
        try {
            OutputStream os = socket.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os);
            this.writer = new PrintWriter(osw);
            this.writer.print(str);
            this.writer.flush();
        } catch (Exception e) {
            throw new Exception("socket失效", e);
        }
    }

    /**
     * Same as send but ends the text with a line separator.
     */
    private void sendMsg(String msg) throws Exception {
        try {
            OutputStream os = socket.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os);
            this.writer = new PrintWriter(osw);
            this.writer.println(msg);
            this.writer.flush();
        } catch (Exception e) {
            throw new Exception("socket失效", e);
        }
    }

    /**
     * Returns null at end of stream, which crawl treats as a normal end of the loop.
     */
    private String receive() throws IOException {
        String line = this.reader.readLine();
        KLog.json(line);
        return line;
    }

    /**
     * Subscribes with a RESP-style array of three bulk strings. For example, key "abc" and
     * heartbeat 30 give "*3\r\n$3\r\nsub\r\n$3\r\nabc\r\n$2\r\n30\r\n", where each $n is the
     * character count of the next line.
     */
    private void sendHeader() throws Exception {
        String heartbeatStr = this.heartbeat.toString();
        String header = "*3\r\n" + "$3\r\n" + "sub\r\n" + "$" + this.key.length() + "\r\n" + this.key + "\r\n" + "$"
                + heartbeatStr.length() + "\r\n" + heartbeatStr + "\r\n";
        send(header);
        String res = receive();
        // Only a reply starting with '+' accepts the subscription. '-' is a server error, and
        // anything else is an unknown reply.
        if (res.startsWith("+")) {
            return;
        } else if (res.startsWith("-")) {
            throw new Exception("comet节点握手协议错误: " + res);
        } else {
            throw new IllegalArgumentException("无法识别comet返回协议: " + res);
        }
    }

    /*退出*/
    public void signout() {
        // Each failure posts SignoutError. The connection is closed after SUCCESS or an
        // unparseable reply, but stays open when RESULT is not SUCCESS.
        new Thread() {
            public void run() {
                String url = "http://" + host + ":" + "8390" + "/signout";
                String str = JsonRequest.clearofflinemsgJson(key, token);
                String pushPost = HttpUtils.pushPost(url, str);
                if (null == pushPost) {
                    EventBus.getDefault().post(ErrorTag.SignoutError, "Error");
                    return;
                } else {
                    try {
                        JSONObject jSONObject = new JSONObject(pushPost);
                        String result = jSONObject.getString("RESULT");
                        if (!result.equals("SUCCESS")) {
                            EventBus.getDefault().post(ErrorTag.SignoutError, "Error");
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(ErrorTag.SignoutError, "Error");
                    }
                    destory();
                    if (heartBeatTimer != null) {
                        heartBeatTask.cancel();
                    }
                }
            }

            ;
        }.start();
    }

    /**
     * The key parameter shadows the field. A null reply, a non-SUCCESS RESULT or bad JSON each
     * post delmessageError.
     */
    public void delmessage(final String key) {
        new Thread() {
            public void run() {
                // Uses port 8391, unlike the 8390 used for fetching and signout.
                String url = "http://" + host + ":" + "8391" + "/clearofflinemsg";
                String str = JsonRequest.clearofflinemsgJson(key, token);

                String pushPost = HttpUtils.pushPost(url, str);
                if (null == pushPost) {
                    EventBus.getDefault().post(ErrorTag.delmessageError, "Error");
                    ;
                } else {
                    try {
                        JSONObject jSONObject = new JSONObject(pushPost);
                        String result = jSONObject.getString("RESULT");
                        if (!result.equals("SUCCESS")) {
                            EventBus.getDefault().post(ErrorTag.delmessageError, "Error");
                            ;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(ErrorTag.delmessageError, "Error");
                        ;
                    }
                }
            }

        }.start();
    }

    //    历史消息
    /*
     * PAGESIZE: 分页大小
     * PAGENUM: 第几页,从1开始
     * */
    public void getdialogmessage(final String DIALOGID, final int PAGESIZE, final int PAGENUM) {
        // Failures are only printed, so subscribers to "DialogMessage" get nothing when a page
        // cannot be loaded.
        new Thread() {
            public void run() {
                String url = "http://test.im.chatserver.example/im/getdialogmessage";
                String str = JsonRequest.getdialogmessageJson(DIALOGID, token, PAGESIZE, PAGENUM);
                System.out.println("历史地址" + url);
                String pushPost = HttpUtils.pushPost(url, str);
                if (pushPost != null) {
                    JSONObject jSONObject = null;
                    try {
                        jSONObject = new JSONObject(pushPost);
                        String result = jSONObject.getString("RESULT");
                        if (result.equals("SUCCESS")) {
                            // The same reply is parsed twice: with org.json to check RESULT, then
                            // with Jackson into the typed bean whose DATA is posted.
                            GetdialogMessage resultGetdialogmessagebean = JacksonObjectMapper.getInstance().readValue(pushPost, GetdialogMessage.class);
                            if (resultGetdialogmessagebean != null) {
                                GetdialogMessage.Data getdialogmessagedata = resultGetdialogmessagebean.getDATA();

                                EventBus.getDefault().post(getdialogmessagedata, "DialogMessage");

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            ;
        }.start();
    }

    /**
     * Sends a chat message over HTTP rather than the socket. A null reply, a non-SUCCESS RESULT or
     * bad JSON each post MessageID under "PushEeeor". Success posts nothing.
     */
    public void publisher(String type, final String message, final String DIALOGID, final String MESSAGE_TYPE, final String PLATFORM, final String VOICETIME, final String MessageID) {

        new Thread() {
            public void run() {
                String messageJson = JsonRequest.messageJson(type, MESSAGE_TYPE, message, VOICETIME);
                Object senderJson = JsonRequest.senderJson(key, PLATFORM);
                String pushmessage2dialogJson = JsonRequest.pushmessage2dialogJson(messageJson, DIALOGID, token, senderJson);
                String url = "http://" + host + ":" + "8391" + "/pushmessage2dialog";
                System.out.println("消息体" + pushmessage2dialogJson);
                KLog.d("消息发送的参数--" + pushmessage2dialogJson);
                String pushPost = HttpUtils.pushPost(url, pushmessage2dialogJson);
                if (null == pushPost) {
                    EventBus.getDefault().post(MessageID, "PushEeeor");
                    return;
                } else {
                    JSONObject jSONObject = null;
                    try {
                        jSONObject = new JSONObject(pushPost);
                        String result = jSONObject.getString("RESULT");
                        if (result.equals("SUCCESS")) {
                            return;
                        } else {
                            EventBus.getDefault().post(MessageID, "PushEeeor");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(MessageID, "PushEeeor");
                        return;
                    }
                }
            }

            ;
        }.start();

    }

    /**
     * The body is {"m": "<json text>", "k": keys}, where m holds the inner object {test: message}
     * as a string, not as nested JSON.
     */
    public void publishermprivate(final int message, final String keys, final String test) {
        new Thread() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                JSONObject mObject = new JSONObject();
                try {
                    mObject.put(test, message);
                    jsonObject.put("m", mObject.toString());
                    jsonObject.put("k", keys);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                String string = jsonObject.toString();
                // Needs node from a successful signin, and goes to the socket node's host on port
                // 8391. The reply is ignored.
                String url = "http://" + node[0] + ":" + "8391" + "/1/admin/push/mprivate?expire=6000";
                HttpUtils.pushPost(url, string);
            }

            ;
        }.start();
    }

    /**
     * Reads the subscription stream line by line until end of stream. Lines starting with '+' are
     * liveness replies, '$' marks a message whose JSON is on the next line, '-' is a server error,
     * and any other prefix is skipped.
     */
    private void crawl() throws Exception {
        try {
            while (true) {
                String line = receive();
                if (line == null) {
                    break;
                }
                if (line.startsWith("+")) {
                    // Refreshes the liveness time that the heartbeat task checks.
                    currentTimeMillis = System.currentTimeMillis();

                } else if (line.startsWith("$")) {
                    line = receive();
                    //如果已经打开了
                    if (line.contains("closing old conn")) {
                        // The server reports a replaced connection: heartbeat and socket are shut
                        // down. The loop goes on, so the next read runs against the closed socket.
                        if (heartBeatTimer != null) {
                            heartBeatTask.cancel();
                        }
                        destory();
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject(line);
                    String msg = jsonObject.getString("msg");
                    long gid = jsonObject.getLong("gid");
                    long mid = jsonObject.getLong("mid");
                    // msg arrives as a JSON string inside the payload. It is re-wrapped as a
                    // nested object so Jackson can map the whole thing into PUSHMESSAGE.
                    JSONObject msgJson = new JSONObject(msg);
                    JSONObject jso = new JSONObject();
                    jso.put("msg", msgJson);
                    jso.put("gid", gid);
                    jso.put("mid", mid);
                    String js = jso.toString();
                    /*分发自己的监听器处理msg数据*/
                    PUSHMESSAGE myPUSHMESSAGE = JacksonObjectMapper.getInstance().readValue(js, PUSHMESSAGE.class);
                    // Recorded so offlinemsg can drop this message if the offline list still holds
                    // it.
                    savemid = myPUSHMESSAGE.getMsg().getMID();
                    EventBus.getDefault().post(myPUSHMESSAGE, "LineMsg");
                    // Each live message triggers a clear of the server's stored offline messages.
                    delmessage(key);
                } else if (line.startsWith("-")) {
                    throw new Exception("comet节点订阅协议错误: " + line);
                }
            }

        } catch (IOException e) {
            destory();
            throw new Exception("获取comet节点订阅数据网络数据失败", e);
        } catch (JSONException e) {
            throw new Exception("解析comet节点订阅返回JSON时失败", e);
        }
    }

    /**
     * 销毁socket连接
     */
    public void destory() {
        // Posts "Close" on every call, even when nothing was open.
        EventBus.getDefault().post(true, "Close");
        // Closes only a socket that is still open and connected. The nulling happens only after a
        // successful close.
        if (this.socket != null && !this.socket.isClosed() && this.socket.isConnected()) {
            try {
                this.socket.close();
                this.socket = null;
                KLog.json("socket关闭！");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.heartBeatTimer != null) {
            this.heartBeatTimer.cancel();
            this.heartBeatTimer = null;
        }
        if (this.heartBeatTask != null) {
            heartBeatTask.cancel();
            heartBeatTask = null;
        }

    }

    /**
     * Starts after 1 s and repeats every 20 s. With no '+' line or connect for over 120 s it tears
     * down and calls start(true, true). The reconnect and its read loop then run on this timer's
     * thread.
     */
    private void startHeartBeatThread() {
        this.heartBeatTimer = new Timer();
        this.heartBeatTask = new TimerTask() {
            @Override
            public void run() {
                System.out.println("heartBeat run!");
                try {
                    long differ = System.currentTimeMillis() - currentTimeMillis;
                    System.out.println(differ);
                    if (differ > 1000 * 120) {
                        destory();
                        start(true, true);
                    } else {
                        KLog.d("心跳包");
                        // Writes "h" with no line ending. A send failure is only printed, and the
                        // next run tries again.
                        send("h");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        };
        this.heartBeatTimer.schedule(heartBeatTask, 1000, 1000 * 20);
    }

}
