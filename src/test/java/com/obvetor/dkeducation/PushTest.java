/*
 * Robolectric tests for the push path between the app's ImPushService and a second account's
 * CometConnection, both connected through the StandIns push server. setUp starts that server.
 * tearDown closes the app's socket helper before stopping the server. Each test signs in, starts
 * the service through startService, then waits with StandIns.await polling until a condition
 * holds. Delivery is checked by looking up stored rows by message text through MessageInfoDao.
 */
package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.MessageInfoBean;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.receiver.FendeTiaReceiver;
import com.obvetor.dkeducation.service.ImPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.fendetia.client.CometConnection;
import app.session.UserManager;
import d.p.a.d.c.database.MessageInfoDao;

/** The push link: the app's ImPushService and a second account's CometConnection, through the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.startPush();
    }

    @After
    public void tearDown() throws Exception {
        // The app's connection is closed before the server stops, so the next test does not start
        // with a socket left open from this one.
        if (DKEApplication.getSocketHelper() != null) DKEApplication.getSocketHelper().close();
        StandIns.stopPush();
    }

    private static String text(String s) {
        return "{\"TYPE\":\"MESSAGE\",\"DATA\":{\"MESSAGE_TYPE\":\"TEXT\",\"MESSAGE\":\"" + s + "\"}}";
    }

    /**
     * Returns every stored row whose MESSAGE column equals the text. A size of 1 means the message
     * was stored exactly once.
     */
    private List<MessageInfoBean> stored(String text) {
        return new MessageInfoDao().query(app, "MESSAGE = ?", new String[]{text}, null);
    }

    private ImPushService startService() {
        // create() alone does not run onStartCommand, so it is called by hand with a null intent,
        // flags 0 and start id 1.
        ImPushService service = Robolectric.buildService(ImPushService.class).create().get();
        service.onStartCommand(null, 0, 1);
        return service;
    }

    @Test
    public void messagesGoBothWaysLiveAndTheTapReachesTheReceiver() throws Exception {
        // The teacher signs in first only to get a token for the second connection. Signing in as
        // student1 afterwards leaves the app's session on user 1001.
        UserBean teacher = StandIns.signIn("1", "teacher1", "pass2");
        StandIns.signIn("1", "student1", "pass1");
        ImPushService service = startService();
        StandIns.await(() -> StandIns.push.isSubscribed("1001") && DKEApplication.getSocketHelper() == service.pushClient);

        // The second connection connects as client 2001 with the teacher's token, to the port the
        // push server listens on.
        CometConnection other = new CometConnection("127.0.0.1", 8390, "2001", teacher.getTOKEN(), 30, 0, 0);
        other.start();
        StandIns.await(() -> StandIns.push.isSubscribed("2001"));

        other.pushToDialog("MESSAGE", "hello student", "222", "TEXT", "IM", null, "1");
        // The student's side stores the message with CLIENTID 2001. Among the notifications, the
        // last one with a content intent must target FendeTiaReceiver.
        StandIns.await(() -> stored("hello student").size() == 1);
        assertEquals("2001", stored("hello student").get(0).getCLIENTID());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        for (Notification each : shadowOf(nm).getAllNotifications()) if (each.contentIntent != null) n = each;
        assertNotNull(n);
        assertEquals(FendeTiaReceiver.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The same path in reverse: the service's client sends, and the teacher's connection
        // stores the row under 1001.
        service.pushClient.pushToDialog("MESSAGE", "hello teacher", "222", "TEXT", "IM", null, "2");
        StandIns.await(() -> stored("hello teacher").size() == 1);
        assertEquals("1001", stored("hello teacher").get(0).getCLIENTID());
        other.close();
    }

    @Test
    public void offlineMessageArrivesAtSignInAndIsNotAskedForAgain() throws Exception {
        UserBean teacher = StandIns.signIn("1", "teacher1", "pass2");
        CometConnection other = new CometConnection("127.0.0.1", 8390, "2001", teacher.getTOKEN(), 30, 0, 0);
        other.start();
        StandIns.await(() -> StandIns.push.isSubscribed("2001"));
        // Sent while 1001 is not connected, so the server keeps it in 1001's offline list. Its mid
        // is read before the app connects.
        other.pushToDialog("MESSAGE", "while you were out", "222", "TEXT", "IM", null, "3");
        StandIns.await(() -> StandIns.push.offlineFor("1001").size() == 1);
        long mid = StandIns.push.offlineFor("1001").get(0).get("mid").getAsLong();

        StandIns.signIn("1", "student1", "pass1");
        // After sign-in the service fetches the offline message and saves its mid under "1001MID".
        // The server's list for 1001 is then empty.
        startService();
        StandIns.await(() -> stored("while you were out").size() == 1);
        assertEquals(mid, DKEApplication.getDefaultSharedPreferences().getLong("1001MID", 0));
        StandIns.await(() -> StandIns.push.offlineFor("1001").isEmpty());
        other.close();
    }

    @Test
    public void refusedPushIsReportedAndTheStoredRowDropped() throws Exception {
        StandIns.signIn("1", "student1", "pass1");
        ImPushService service = startService();
        StandIns.await(() -> StandIns.push.isSubscribed("1001"));
        // A stored row for client "999" with id 42 is sent to 999, which has no subscriber. The
        // server's refusal makes the app delete that row.
        MessageInfoBean row = new MessageInfoBean("999", "1001", "nobody there", "TEXT", "", 42L, "TRUE");
        new MessageInfoDao().insert(app, row);
        service.pushClient.pushToDialog("MESSAGE", "nobody there", "999", "TEXT", "IM", null, "42");
        StandIns.await(() -> stored("nobody there").isEmpty());
    }

    @Test
    public void logoutClosesTheConnection() throws Exception {
        StandIns.signIn("1", "student1", "pass1");
        ImPushService service = startService();
        StandIns.await(() -> StandIns.push.isSubscribed("1001") && DKEApplication.getSocketHelper() == service.pushClient);
        // logout must close the push connection, which shows as 1001 no longer subscribed.
        UserManager.getInstance().logout(app);
        StandIns.await(() -> !StandIns.push.isSubscribed("1001"));
    }
}
