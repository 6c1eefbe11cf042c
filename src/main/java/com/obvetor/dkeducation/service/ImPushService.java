/*
 * Keeps a push connection open for the logged-in user and turns incoming chat messages into stored
 * records, in-app events, a sound and a notification. onStartCommand registers the service on
 * EventBus and opens a CometConnection seeded with the last message id saved for that user. The
 * connection's events come back through the @Subscriber methods, keyed by EventNames tags. Each
 * received message first saves its id. Then only payloads whose TYPE is "MESSAGE" are parsed,
 * inserted through MessageInfoDao and posted under "CHATLINEMSG". On Android O and later the
 * service runs in the foreground.
 */
package com.obvetor.dkeducation.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ks.fendetia.cli.PUSHMESSAGE;
import com.ks.fendetia.cli.bean.MessageBean;
import com.ks.fendetia.cli.utils.JacksonObjectMapper;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.MessageInfoBean;
import com.obvetor.dkeducation.common.bean.UserBean;

import app.fendetia.client.EventNames;
import app.fendetia.client.CometConnection;
import app.net.http.HttpConstants;
import app.session.UserManager;
import app.system.ActivityUtils;
import app.system.NotificationHelper;
import app.system.RingtonePlayer;
import d.p.a.d.c.database.MessageInfoDao;
import core.app.main.common.widget.dialog.ConfirmDialogBuilder;
import app.ui.widget.emoji.EmojiManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ImPushService extends Service {
    /**
     * Current connection, replaced on every start. Its key field names the preference "<key>MID"
     * that processPushMessage updates.
     */
    public CometConnection pushClient;
    /**
     * 消息本地存储类
     */
    public MessageInfoDao pushNotifier;

    public ImPushService() {
    }

    /**
     * 链接推送服务
     *
     * @param user 用户信息
     */
    private void startPushClient(UserBean user) {
        if (user == null)
            return;
        // Last saved message id for this user, stored under "<USERID>MID". It is 0 when nothing
        // has been saved yet, and it is passed to the connection along with the host, port 8390,
        // user id and token.
        long midValue = DKEApplication.getDefaultSharedPreferences().getLong(user.getUSERID() + "MID", 0);
        // Closes any earlier connection before making a new one, so a repeated start command does
        // not keep the old one open.
        if (pushClient != null) {
            pushClient.close();
            pushClient = null;
        }
        pushClient = new CometConnection(HttpConstants.pushHost, 8390, user.getUSERID(), user.getTOKEN(), 30, midValue, 0);
        pushClient.start();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel, and a foreground service must post one.
        // Id 2 is used for both the channel and the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("2", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "2").setSmallIcon(R.mipmap.app_icon).build();
            startForeground(2, notification);
        }
        pushNotifier = new MessageInfoDao();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Subscribes before the connection starts, so events from the new connection reach the
        // handlers below.
        EventBus.getDefault().register(this);
        startPushClient(UserManager.getInstance().loadUserBean());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 登录行为，把推送连接对象传给应用，其他地方可以直接使用该连接
     *
     * @param event 登录成功标志
     */
    @Subscriber(tag = EventNames.EVENT_LOGIN)
    public void onLoginEvent(boolean event) {
        // After login the application receives the current connection object so other code can
        // reuse it.
        DKEApplication.setHelper(pushClient);
    }

    @Subscriber(tag = EventNames.EVENT_LOGIN_ERROR)
    public void onLoginError(boolean event) {
    }

    @Subscriber(tag = EventNames.EVENT_LINE_MSG)
    public void onLineMessage(PUSHMESSAGE event) {
        processPushMessage(event);
    }

    @Subscriber(tag = EventNames.EVENT_OFFLINE_MSG)
    public void onOfflineMessages(ArrayList<PUSHMESSAGE> event) {
        // Offline messages are handled in list order, and each one overwrites the saved message id
        // in turn.
        for (PUSHMESSAGE message : event) {
            processPushMessage(message);
        }
    }

    @Subscriber(tag = EventNames.EVENT_ERROR)
    public void onError(String event) {
    }

    @Subscriber(tag = EventNames.EVENT_PUSH_ERROR)
    public void onPushError(String event) {
        // On a push error, the event string is passed to deleteByTime, which removes the matching
        // stored message.
        pushNotifier.deleteByTime(this, event);
    }

    @Subscriber(tag = EventNames.EVENT_OPEN)
    public void onOpen(String event) {
    }

    /**
     * 处理接受到的消息
     *
     * @param message
     */
    private void processPushMessage(PUSHMESSAGE message) {
        // The id is saved before the payload is parsed, so a message that later fails parsing
        // still moves the saved id forward. commit writes synchronously.
        DKEApplication.getDefaultSharedPreferencesEditor().putLong(pushClient.key + "MID", message.getMid()).commit();
        String msg = message.getMsg().getMESSAGE();
        try {
            JSONObject object = new JSONObject(msg);
            // getString throws if TYPE or DATA is missing. The outer catch only prints that.
            String type = object.getString("TYPE");
            String data = object.getString("DATA");
            message.getMsg().getSENDER().getUID();
            if ("MESSAGE".equalsIgnoreCase(type)) {
                //类型一致时进行处理
                try {
                    MessageBean messageBean = JacksonObjectMapper.getInstance().readValue(data, MessageBean.class);
                    /**
                     * 收到推送消息添加到本地存储
                     */
                    MessageInfoBean messageInfoBean = new MessageInfoBean();
                    //设置消息时间值
                    messageInfoBean.setMESSAGE_TIME(Long.parseLong(message.getMsg().getMID()) / 10000);
                    // MESSAGE_TIME above is the message MID parsed as a long and divided by 10000,
                    // so "123456780000" gives 12345678. A non-numeric MID throws and ends
                    // processing in the outer catch.
                    messageInfoBean.setSTATE("TRUE");
                    messageInfoBean.setMESSAGE_TYPE(messageBean.getMESSAGE_TYPE());
                    messageInfoBean.setMESSAGE(messageBean.getMESSAGE());
                    messageInfoBean.setVOICETIME(messageBean.getVOICETIME());
                    messageInfoBean.setCLIENTID(message.getMsg().getSENDER().getUID());
                    messageInfoBean.setDIALOGID(message.getMsg().getDIALOGID());
                    // The record is stored first, then posted to chat screens on the "CHATLINEMSG"
                    // tag, and then the sound plays.
                    pushNotifier.insert(this, messageInfoBean);
                    //通知聊天界面有新消息
                    EventBus.getDefault().post(messageInfoBean, "CHATLINEMSG");
                    RingtonePlayer.getInstance().playSound(this);
                    // 应用不在前台时显示通知
                    if (!ActivityUtils.isTopActivity(this.getPackageName(), getApplicationContext())) {
                        // A system notification is shown only when isTopActivity reports the app
                        // is not in front.
                        NotificationHelper.getInstance().showPushNotification(this, messageBean, message);
                    }
                } catch (JsonParseException e) {
                    // Jackson failures are only printed. The message id has already been saved at
                    // this point.
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 普通消息处理方法
     */
    public CharSequence getMessageSummary(String message) {
        CharSequence summary = null;
        if (message.startsWith("http:")) {
            if (message.endsWith(".jpg") || message.endsWith(".png") || message.endsWith(".gif") || message.endsWith(".jpeg") || message.endsWith(".GIF")
                    || message.endsWith(".PNG") || message.endsWith(".JPG"))
                summary = "[图片]";
            else if (message.endsWith(".mp3") || message.endsWith(".MP3") || message.endsWith(".amr") || message.endsWith(".AMR"))
                summary = "[语音]";
            else if (message.endsWith(".mp4") || message.endsWith(".MP4"))
                summary = "[视频]";
            else
                summary = EmojiManager.getInstance(this).replaceEmoji((CharSequence) message);

        } else {
            summary = EmojiManager.getInstance(this).replaceEmoji((CharSequence) message);
        }
        return summary;
    }

    /**
     * 跳转退出提示框
     *
     * @param content :展示内容
     */
    public void showLogoutDialog(String content) {
        // Both buttons only dismiss the dialog. It is built with the application context because a
        // service has no activity.
        new ConfirmDialogBuilder()
                .setContext(getApplicationContext())
                .setTitle("退出当前帐号")
                .setMessage(content)
                .setListener(new ConfirmDialogBuilder.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialogBuilder builder, View view) {
                        builder.dismiss();
                    }

                    @Override
                    public void onCancel(ConfirmDialogBuilder builder, View view) {
                        builder.dismiss();
                    }
                })
                .create()
                .show();
    }
}
