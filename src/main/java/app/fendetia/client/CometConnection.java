/*
 * Keeps a client subscribed to a push server. connect first signs in over HTTP to get a token and
 * a "host:port" address, then opens a socket, sends a subscribe command and reads lines, turning
 * each message into a PUSHMESSAGE posted on the EventBus. A timer sends "h" every 20 seconds and
 * reconnects when no "+" line has come for two minutes. Offline-message fetch and clear, sign-out,
 * dialog history and message pushes each run on a new thread and report through EventBus using
 * EventNames tags and ResultCodes values. State lives in public fields that these threads read
 * through the static accessors at the end.
 */
package app.fendetia.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ks.fendetia.cli.PUSHMESSAGE;
import com.ks.fendetia.cli.PushMessageBean;
import com.ks.fendetia.cli.utils.JacksonObjectMapper;

import com.ks.fendetia.cli.bean.GetdialogMessage;
import com.ks.fendetia.cli.bean.JsonRequest;
import com.ks.fendetia.cli.bean.SigninBean;
import com.ks.fendetia.cli.utils.HttpUtils;
import app.net.http.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class CometConnection extends Thread {

	/**
	 * MID of the latest live message; fetchOfflineMessages drops the offline entry with the same
	 * MID so it is not posted twice.
	 */
	public String lastMid;
	// 客户端 key
	public String key;
	public String token;
	// 登录重试次数，默认为0
	public int loginRetryCount = 0;
	/**
	 * Set by signIn from the SERVER value split on ":", so index 0 is the host and index 1 the
	 * port text; openSocket and pushPrivate read it.
	 */
	public String[] hostPort = null;

	public String host;
	public Integer port;
	public String appToken;
	/**
	 * Seconds; sent in the subscribe command, and with 15 added it becomes the socket read
	 * timeout.
	 */
	public Integer timeout;
	public SigninBean.SigninData signInData;

	public Socket socket;
	public PrintWriter pw;
	
	// 读流
	public BufferedReader reader;
	// 上次心跳包接受时间
	public long lastHeartbeat;
	// 心跳的定时器
	public Timer heartbeatTimer;
	/**
	 * Cancelled on its own before a new heartbeat starts; close cancels and nulls both this and
	 * the timer.
	 */
	public TimerTask heartbeatTask;
	// 离线消息
	public ArrayList<PUSHMESSAGE> offlineMessages;
	/**
	 * Starting message id from the constructor, sent with every offline-message request.
	 */
	public long offsetId;

	/**
	 * Only stores settings; nothing connects until run or connect is called.
	 */
	public CometConnection(String host, Integer port, String key,
			String appToken, Integer timeout,long lastMessageId,long retryCount) {
		this.host = host;
		this.port = port;
		this.appToken = appToken;
		this.key = key;
		this.timeout = timeout;
		this.offsetId = lastMessageId;
	}

	@Override
	public void run() {
		super.run();
		// Blocking read on this thread, so the thread lives until the read loop ends or fails.
		connect(true, true);
	}

	/**
	 * Writes msg plus the platform line separator; sendRaw does the same without it. Each call
	 * wraps a new PrintWriter around the socket stream and keeps it in pw; any failure, a null
	 * socket included, is rethrown as one Exception.
	 */
	private void sendLine(String msg) throws Exception {
		try {
			OutputStreamWriter osw = new OutputStreamWriter(socket.getOutputStream());
			pw = new PrintWriter(osw);
			pw.println(msg);
			pw.flush();
		} catch (Exception e) {
			throw new Exception("socket失效", e);
		}
	}

	/**
	 * Reads until end of stream: "+" lines refresh lastHeartbeat for the watchdog, "$" means the
	 * next line is a payload, "-" throws, other lines are skipped. IOException closes the
	 * connection before rethrow; JSON errors are rethrown without closing.
	 */
	private void readLoop() throws Exception {
		try {
			String line;
			while ((line = readLine()) != null) {
				if (line.startsWith("+")) {
					lastHeartbeat = System.currentTimeMillis();
				} else if (line.startsWith("$")) {

					line = readLine();

					// The heartbeat task is cancelled and the socket closed; close also cancels
					// the timer.
					if (line.contains("closing old conn")) {

						if (heartbeatTimer != null) {
							heartbeatTask.cancel();
						}
						close();
						continue;
					}
					// msg arrives as a JSON string, so it is parsed and nested as an object before
					// Jackson maps it; e.g. {"msg":"{\"a\":1}","gid":5,"mid":9} becomes
					// {"msg":{"a":1},"gid":5,"mid":9}.
					JSONObject jsonObject = new JSONObject(line);
					String msg = jsonObject.getString("msg");
					long gid = jsonObject.getLong("gid");
					long mid = jsonObject.getLong("mid");

					JSONObject object = new JSONObject(msg);
					JSONObject pushJson = new JSONObject();
					pushJson.put("msg", object);
					pushJson.put("gid", gid);
					pushJson.put("mid", mid);
					line = pushJson.toString();
					PUSHMESSAGE pushMessageBean = JacksonObjectMapper
							.getInstance().readValue(line, PUSHMESSAGE.class);
					lastMid = pushMessageBean.getMsg().getMID();
					EventBus.getDefault().post(pushMessageBean,
							EventNames.EVENT_LINE_MSG);
					// Every live message starts its own thread asking the server to clear stored
					// offline messages for this key.
					clearOfflineMessages(key);
				} else if (line.startsWith("-")) {
					throw new Exception("comet节点订阅协议错误: " + line);
				}
			}
		} catch (IOException e) {
			// 获取comet节点socket返回的数据失败
			close();
			throw new Exception("获取comet节点订阅数据网络数据失败", e);
		} catch (JSONException e) {
			// JSON封包错误
			throw new Exception("解析comet节点订阅返回JSON时失败", e);
		}
	}

	// 连接
	private void signIn() {
		// Posts KEY and APPTOKEN to the signin endpoint on host:port, fills signInData, token and
		// hostPort, then posts EVENT_LOGIN. Failures are not thrown; connect goes on to openSocket
		// afterwards.
		System.out.println("开始连接"+key);
		String url = HttpUtils.getURL("http", host, port, "signin");
		JSONObject jo = new JSONObject();
		try {
			jo.put("KEY", key);
			jo.put("APPTOKEN", appToken);
			Logger.info("获取端口号的请求参数--KEY=" + key);
			String result = HttpUtils.pushPost(url, jo.toString());
			Logger.debug(result);
			SigninBean response = JacksonObjectMapper.getInstance()
					.readValue(result, SigninBean.class);
			signInData = response.getDATA();
			token = signInData.getTOKEN();
			hostPort = signInData.getSERVER().split(":");
			EventBus.getDefault().post(true, EventNames.EVENT_LOGIN);
		} catch (Exception e) {
			// The first three failures (count 0, 1, 2 becoming 1, 2, 3) wait 15 seconds; later
			// ones do not wait. EVENT_LOGIN_ERROR is posted every time.
			if (loginRetryCount < 3) {
				loginRetryCount++;
				try {
					Thread.sleep(15 * 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
			EventBus.getDefault().post(true, EventNames.EVENT_LOGIN_ERROR);
		}
	}

	/**
	 * Every line read is logged; null marks end of stream and stops readLoop.
	 */
	private String readLine() throws IOException {
		String s = reader.readLine();
		Logger.debug(s);
		return s;
	}

	// 订阅推送
	private void subscribe() throws Exception {
		String command_key = key;
		String command_timeout = timeout.toString();
		// Three items, each sent as "$", its length and the text; key "abc" with timeout 30 gives
		// *3\r\n$3\r\nsub\r\n$3\r\nabc\r\n$2\r\n30\r\n.
		sendRaw("*3\r\n" + "$3\r\n" + "sub\r\n" + "$" + command_key.length()
				+ "\r\n" + command_key + "\r\n" + "$"
				+ command_timeout.length() + "\r\n" + command_timeout + "\r\n");
		// "+" accepts the subscription; "-" and unknown replies throw, and openSocket wraps them.
		String line = readLine();
		if (line.startsWith("+")) {

		} else if (line.startsWith("-")) {
			throw new Exception("comet节点握手协议错误: " + line);
		} else {
			throw new IllegalArgumentException("无法识别comet返回协议: " + line);
		}
	}

	// 心跳
	private void startHeartbeat() {
		// A new Timer each call; first run after 1 second, then every 20 seconds.
		heartbeatTimer = new Timer();
		heartbeatTask = new TimerTask() {
			public void run() {
				System.out.println("heartBeat run!");
				try {
					long currentTime = System.currentTimeMillis();
					long times = currentTime - getLastHeartbeat(CometConnection.this);
					System.out.println(times);
					// 2 * 60 * 1000 = 120000 ms; only "+" lines move lastHeartbeat. close cancels
					// this timer, and connect(true, true) signs in again and, on success, runs the
					// blocking read loop on this timer thread.
					if (times > 2 * 60 * 1000) {
						// 2分钟没有收到心跳包,重新登陆
						close();
						connect(true, true);
					} else {
						// 心跳包
						Logger.info("心跳包");
						// "h" goes out with no line ending; a write failure is caught below and
						// only printed.
						CometConnection.sendPing(CometConnection.this, "h");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		heartbeatTimer.schedule(heartbeatTask, 1000, 20 * 1000);
	}

	// 离线消息
	public void fetchOfflineMessages() {
		// On a new thread, posts key, token and offsetId to the host on port 8390; a null reply,
		// null message list or RESULT other than SUCCESS ends without any event.
		new Thread() {
			@Override
			public void run() {
				String baseUrl = "http://" + getHost(CometConnection.this)
						+ ":8390/getofflinemsg";
				String requestBody = JsonRequest.getofflinemsgJson(getKey(CometConnection.this), getToken(CometConnection.this), getOffsetId(CometConnection.this));
				String result = HttpUtils.pushPost(baseUrl, requestBody);
				if (result == null)
					return;
				try {
					PushMessageBean response = JacksonObjectMapper
							.getInstance().readValue(result,
									PushMessageBean.class);
					if (response == null || response.getPushMessage() == null)
						return;
					if (!response.getRESULT().equals("SUCCESS"))
						return;
					// 离线消息
					setOfflineMessages(CometConnection.this,response.getPushMessage());
					// The loop keeps the last entry whose MID equals lastMid and removes only it;
					// with lastMid "9" and offline MIDs 8 and 9, only 8 is posted.
					PUSHMESSAGE oldoutMessage = null;
					for (int i = 0; i < getOfflineMessages(CometConnection.this).size(); i++) {
						PUSHMESSAGE message = (PUSHMESSAGE) getOfflineMessages(CometConnection.this).get(i);
						String messageMid = message.getMsg().getMID();
						if (getLastMid(CometConnection.this) != null && getLastMid(CometConnection.this).equals(messageMid))
							oldoutMessage = message;
					}
					if (oldoutMessage != null)
						getOfflineMessages(CometConnection.this).remove(oldoutMessage);
					EventBus.getDefault().post(getOfflineMessages(CometConnection.this), EventNames.EVENT_OFFLINE_MSG);
					// 清空离线消息
					clearOfflineMessages(getKey(CometConnection.this));

				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};

		}.start();
	}

	/**
	 * Used by the heartbeat task; writes through sendRaw.
	 */
	public static void sendPing(CometConnection instance, String msg)
			throws Exception {
		instance.sendRaw(msg);
	}

	private void sendRaw(String msg) throws Exception {
		try {
			OutputStreamWriter osw = new OutputStreamWriter(socket.getOutputStream());
			pw = new PrintWriter(osw);
			pw.print(msg);
			pw.flush();
		} catch (Exception e) {
			throw new Exception("socket失效", e);
		}
	}

	// blocking 为 true 时在当前线程读取推送，否则另起线程读取
	public void connect(boolean blocking, boolean retry) {
		// 第一步链接获取连接信息
		signIn();
		// signIn has filled hostPort and signInData before this; openSocket also subscribes, and
		// offline messages are fetched only when retry is true. Any failure posts SOCKET_ERROR,
		// closes and returns without reading.
		try {
			// 第二部根据连接信息 连接socket
			Logger.debug("开始链接socket");
			openSocket(hostPort);
			if (retry) {
				fetchOfflineMessages();
			}

			Logger.debug("socket连接成功");
			EventBus.getDefault().post(signInData.getTOKEN(),
					EventNames.EVENT_OPEN);

			// 心跳
			lastHeartbeat = System.currentTimeMillis();
			// lastHeartbeat was just reset so the new watchdog measures from now, not from an old
			// time; any earlier task is cancelled before a new timer starts.
			if (heartbeatTimer != null) {
				heartbeatTask.cancel();
			}

			startHeartbeat();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("socket连接异常");
			EventBus.getDefault().post(ResultCodes.SOCKET_ERROR,
					EventNames.EVENT_ERROR);
			close();
			return;
		}

		// Non-blocking runs the read loop on a new thread and returns at once; in both cases a
		// read loop failure only posts SOCKET_ERROR.
		if (!blocking) {
			new Thread() {
				public void run() {
					try {
						runReadLoop(CometConnection.this);
					} catch (Exception e) {
						EventBus.getDefault().post(ResultCodes.SOCKET_ERROR,
								EventNames.EVENT_ERROR);
					}
				}
			}.start();
		} else {
			try {
				readLoop();
			} catch (Exception e) {
				EventBus.getDefault().post(ResultCodes.SOCKET_ERROR,
						EventNames.EVENT_ERROR);
			}
		}
	}

	/**
	 * 退出登录的功能
	 */
	public void signOut() {
		// Posts key and token to port 8390 signout. A null reply or non-SUCCESS posts
		// SIGNOUT_FAILED and leaves the connection open; an unparsable reply posts the failure and
		// still closes.
		new Thread() {
			public void run() {
				String baseUrl = "http://" + getHost(CometConnection.this)
						+ ":8390/signout";
				String key = getKey(CometConnection.this);
				String token = getToken(CometConnection.this);
				String requestBody = JsonRequest.clearofflinemsgJson(key,
						token);

				String result = HttpUtils
						.pushPost(baseUrl, requestBody);
				if (result == null) {
					EventBus.getDefault().post(ResultCodes.SIGNOUT_FAILED,
							EventNames.EVENT_ERROR);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String string = jsonObject.getString("RESULT");
					if (!string.equals("SUCCESS")) {
						EventBus.getDefault().post(
								ResultCodes.SIGNOUT_FAILED,
								EventNames.EVENT_ERROR);
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					EventBus.getDefault().post(ResultCodes.SIGNOUT_FAILED,
							EventNames.EVENT_ERROR);
				}
				close();
				if (getHeartbeatTimer(CometConnection.this) != null) {
					heartbeatTask.cancel();
				}

			};
		}.start();

	}

	/**
	 * Connects to hostPort[0]:hostPort[1] with a read timeout of (timeout + 15) seconds, e.g. 30
	 * gives 45000 ms, so a silent server makes readLine throw an IOException. A bad port string or
	 * subscribe error is wrapped too.
	 */
	private void openSocket(String[] hostPort) throws Exception {
		try {
			socket = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
			socket.setSoTimeout((timeout + 15) * 1000);
			reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			subscribe();
		} catch (Exception e) {
			throw new Exception("初始化套接字错误", e);
		}
	}

	// 清空离线消息
	public void clearOfflineMessages(final String key) {
		new Thread() {
			@Override
			public void run() {
				// Port 8391 here, unlike 8390 for fetch and sign-out; a null reply, non-SUCCESS or
				// unparsable reply posts CLEAR_FAILED.
				String baseUrl = "http://" + getHost(CometConnection.this) + ":8391/clearofflinemsg";
				String requestBody = JsonRequest.clearofflinemsgJson(key,
						getToken(CometConnection.this));

				String result = HttpUtils.pushPost(baseUrl, requestBody);
				if (result == null) {
					EventBus.getDefault().post(ResultCodes.CLEAR_FAILED,
							EventNames.EVENT_ERROR);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String string = jsonObject.getString("RESULT");
					if (!string.equals("SUCCESS")) {
						EventBus.getDefault().post(
								ResultCodes.CLEAR_FAILED,
								EventNames.EVENT_ERROR);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					EventBus.getDefault().post(ResultCodes.CLEAR_FAILED,
							EventNames.EVENT_ERROR);
				}
			}
		}.start();
	}

	/** 获取历史对话 */
	public void loadDialogMessages(final String dialog, final int page,
			final int pageSize) {
		new Thread() {
			@Override
			public void run() {
				// A fixed endpoint, not host. RESULT is checked with org.json first, then the
				// whole body is mapped by Jackson and only DATA is posted; errors are printed with
				// no event.
				String url = "http://test.im.example/im/getdialogmessage";
				String body = JsonRequest.getdialogmessageJson(dialog,
						getToken(CometConnection.this), pageSize, page);
				System.out.println("历史地址"+url);
				String result = HttpUtils.pushPost(url, body);
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String r = jsonObject.getString("RESULT");
						if (r.equals("SUCCESS")) {
							GetdialogMessage pagedResult = JacksonObjectMapper
									.getInstance().readValue(result,
											GetdialogMessage.class);
							if (pagedResult != null) {
								GetdialogMessage.Data data = pagedResult.getDATA();
								EventBus.getDefault().post(data,
										EventNames.EVENT_DIALOG_MESSAGE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	public void close() {
		// EVENT_CLOSE is posted on every call, even when nothing is open.
		EventBus.getDefault().post(true, EventNames.EVENT_CLOSE);
		if (socket != null && !socket.isClosed()) {
			if (socket.isConnected()) {
				try {
					socket.close();
					// Nulled only after a connected socket closes without error.
					socket = null;
					Logger.debug("socket关闭！");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (heartbeatTimer != null) {
			// Timer and task are cancelled and nulled so a later connect starts a fresh heartbeat.
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}

	}

	/** 推送给单个人 */
	public void pushPrivate(int type, String text, String extra) {
		new Thread() {
			@Override
			public void run() {
				// Builds {"m": "{extra: type}" as a string, "k": text}; extra "t", type 2, text
				// "u1" gives {"m":"{\"t\":2}","k":"u1"}.
				JSONObject json = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put(extra, type);

					json.put("m", jsonObject.toString());
					json.put("k", text);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String postBody = json.toString();
				// Uses hostPort, so it needs a finished signIn; the reply is ignored.
				String url = "http://" + hostPort[0]
						+ ":8391/1/admin/push/mprivate?expire=6000";

				HttpUtils.pushPost(url, postBody);
			}

		}.start();
	}

	public void pushToDialog(final String from, final String to,
			final String msg, final String extra, final String userName,
			final String msgType, final String type) {
		new Thread() {
			@Override
			public void run() {
				// Message fields, sender (key and userName) and token form the body posted to the
				// host on port 8391.
				String messageType = JsonRequest.messageJson(from, extra, to, msgType);
				Object userInfo = JsonRequest.senderJson(getKey(CometConnection.this), userName);
				String msgBody = JsonRequest.pushmessage2dialogJson(messageType,msg,getToken(CometConnection.this),userInfo);
				String url = "http://" + getHost(CometConnection.this)+ ":8391/pushmessage2dialog";
				System.out.println("消息体"+msgBody);
				Logger.info("消息发送的参数--" + msgBody);
				String result = HttpUtils.pushPost(url, msgBody);
				// Null, non-SUCCESS or unparsable replies post the caller's type with
				// EVENT_PUSH_ERROR; success posts nothing.
				if (result == null) {
					EventBus.getDefault().post(type,EventNames.EVENT_PUSH_ERROR);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String string = jsonObject.getString("RESULT");
					if (!string.equals("SUCCESS")) {
						EventBus.getDefault().post(type,EventNames.EVENT_PUSH_ERROR);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					EventBus.getDefault().post(type,EventNames.EVENT_PUSH_ERROR);
				}
			}

		}.start();
	}

	/** Getter , setter **/

	public static void runReadLoop(CometConnection comet) throws Exception {
		// Lets the reader thread in connect call the private readLoop.
		comet.readLoop();
	}

	/** getter */
	public static String getHost(CometConnection comet) {
		// These static accessors take the instance explicitly; the anonymous threads above read
		// fields through them at call time.
		return comet.host;
	}

	public static Timer getHeartbeatTimer(CometConnection comet) {
		return comet.heartbeatTimer;
	}

	public static String getKey(CometConnection comet) {
		return comet.key;
	}

	public static String getToken(CometConnection comet) {
		return comet.token;
	}
	
	public static long getOffsetId(CometConnection comet) {
		return comet.offsetId;
	}

	public static long getLastHeartbeat(CometConnection comet) {
		return comet.lastHeartbeat;
	}

	public static ArrayList getOfflineMessages(CometConnection comet) {
		// Null until an offline fetch succeeds.
		return comet.offlineMessages;
	}

	public static String getLastMid(CometConnection comet) {
		return comet.lastMid;
	}

	/** setter */
	public static ArrayList setOfflineMessages(CometConnection comet,
			ArrayList object) {
		// Replaces the list reference and returns it.
		comet.offlineMessages = object;
		return comet.offlineMessages;
	}

}
