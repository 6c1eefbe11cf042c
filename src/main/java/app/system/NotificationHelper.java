/*
 * Posts a notification for a pushed message. On Android 8 and later it first registers a
 * high-importance channel. The text is a placeholder for picture and voice messages and the
 * message text otherwise, and tapping the notification sends a broadcast to FendeTiaReceiver. The
 * notification id comes from the push's mid, so a later push with the same mid replaces the
 * earlier notification.
 */
package app.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ks.fendetia.cli.PUSHMESSAGE;
import com.ks.fendetia.cli.bean.MessageBean;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.receiver.FendeTiaReceiver;

/** The notification of a message that arrives while the app is not in front. */
public class NotificationHelper {
    private static final String CHANNEL = "message";
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public void showPushNotification(Context context, MessageBean message, PUSHMESSAGE push) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so this can run for
            // every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        String text = "PICTURE".equals(message.getMESSAGE_TYPE()) ? "[图片]"
                : "VOICE".equals(message.getMESSAGE_TYPE()) ? "[语音]" : message.getMESSAGE();
        // Request code 0 with the same intent makes all these notifications share one
        // PendingIntent, which FLAG_UPDATE_CURRENT keeps up to date.
        PendingIntent tap = PendingIntent.getBroadcast(context, 0, new Intent(context, FendeTiaReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.mipmap.app_icon).setContentTitle(context.getString(R.string.app_name))
                .setContentText(text).setContentIntent(tap).setAutoCancel(true);
        // The long mid is narrowed to an int, which keeps its low 32 bits.
        manager.notify((int) push.getMid(), builder.build());
    }
}
