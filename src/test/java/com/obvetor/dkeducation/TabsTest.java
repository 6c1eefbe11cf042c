package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.obvetor.dkeducation.module.MainActivity;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.HtmlActivity2;
import com.obvetor.dkeducation.module.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.web.url.WebUrls;

/** The tabs' contents for a student and a teacher: Home, Msg, Me and Work. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Set by open or directly in a test; tab reads it, so it must be assigned before tab is
     * called.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    private MainActivity open(String username, String password) throws Exception {
        StandIns.signIn("1", username, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForReply() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeLoadsTheRolePageAnswersTokenAndSwitchesToMessages() throws Exception {
        open("student1", "pass1");
        WebView web = main.homeFragment.webView;
        assertEquals(WebUrls.BASE_URL + "portal/student2/index.html", main.homeFragment.url);
        // The WebViewClient is called directly with the URL the page would navigate to, and the
        // client answers by loading a javascript: call to tokenCallBack.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://bridge.example/requestToken");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:tokenCallBack('") );
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("1001"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://bridge.example/toMainTabMsg");
        shadowOf(Looper.getMainLooper()).idle();
        // This is an identity check: the current fragment must be the same msgFragment instance.
        assertTrue(main.currentFragment == main.msgFragment);
        // A portal page link opens a separate HtmlActivity2 instead of loading in this WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebUrls.BASE_URL + "portal/student/signRecord.html");
        Intent page = StandIns.next(main);
        assertEquals(HtmlActivity2.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void recreatedMainShowsTheRestoredTabOnce() throws Exception {
        StandIns.signIn("1", "student1", "pass1");
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tab(R.id.main_rb_msg);
        // This is the fragment count once the Msg tab exists; after recreate the count must be
        // unchanged, so no tab is added twice.
        int added = main.getSupportFragmentManager().getFragments().size();
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(added, main.getSupportFragmentManager().getFragments().size());
        // The tab chosen before recreate, Msg, is looked up by the tag fragment2 and must be the
        // current fragment again.
        assertTrue(main.currentFragment == main.getSupportFragmentManager().findFragmentByTag("fragment2"));
    }

    @Test
    public void messagesListFilterAndOpen() throws Exception {
        open("student1", "pass1");
        tab(R.id.main_rb_msg);
        waitForReply();
        ListView list = main.msgFragment.getView().findViewById(R.id.msg_msg_lv);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row; it supplies the title and
        // later serves as the clicked row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Exam schedule published", ((TextView) row.findViewById(R.id.msg_item_title_tv)).getText().toString());

        main.msgFragment.getView().findViewById(R.id.msg_category_layout).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView choices = popup.getContentView().findViewById(R.id.menu_lv);
        // performItemClick takes a view, a position and an id; position 2 of the category menu is
        // the unread filter, and after it the list shows one message.
        choices.performItemClick(null, 2, 2); // unread
        waitForReply();
        assertEquals(1, list.getAdapter().getCount());

        // Row 0 of the filtered list must open message id 11 in HtmlActivity2 at the content URL.
        list.performItemClick(row, 0, 0);
        Intent open = StandIns.next(main);
        assertEquals(HtmlActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("id", 0));
        assertEquals(WebUrls.getContentUrl(), open.getStringExtra("url"));
    }

    @Test
    public void meShowsTheUserOpensPagesAndLogsOut() throws Exception {
        open("student1", "pass1");
        tab(R.id.main_rb_me);
        View me = main.meFragment.getView();
        assertEquals("Li Lei", ((TextView) me.findViewById(R.id.me_name_tv)).getText().toString());
        me.findViewById(R.id.me_myquestions_layout).performClick();
        Intent page = StandIns.next(main);
        assertEquals(WebUrls.getPageUrl(1, WebUrls.QUESTION_KEY), page.getStringExtra("url"));
        me.findViewById(R.id.me_leave_record_layout).performClick();
        // The leave-record entry opens no screen and only shows this toast.
        assertEquals("功能尚未开放！", ShadowToast.getTextOfLatestToast());

        me.findViewById(R.id.me_exit_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout asks first, and the positive button confirms it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = StandIns.next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen must be started with FLAG_ACTIVITY_CLEAR_TASK, and MainActivity must be
        // finishing.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredSessionInMessagesLogsOut() throws Exception {
        open("student1", "pass1");
        com.obvetor.dkeducation.application.DKEApplication.getUserBean().setTOKEN("expired");
        tab(R.id.main_rb_msg);
        waitForReply();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), StandIns.next(main).getComponent().getClassName());
    }

    @Test
    public void workPageBridgeAnswersThePage() throws Exception {
        open("teacher1", "pass2");
        tab(R.id.main_rb_work);
        BridgeWebView web = main.workFragment.getView().findViewById(R.id.webView);
        BridgeWebViewClient client = (BridgeWebViewClient) shadowOf(web).getWebViewClient();
        // The bridge holds messages to the page until the page has loaded. Without this call, the
        // answer would stay queued and never reach getLastLoadedUrl.
        client.onPageFinished(web, WebUrls.getRoleIndexUrl(2));
        // This is a page-to-app message calling the submitFromWeb handler with callback id cb1,
        // URL-encoded after the bridge's message prefix.
        client.shouldOverrideUrlLoading(web, BridgeWebViewClient.MESSAGE_PREFIX
                + android.net.Uri.encode("{\"handlerName\":\"submitFromWeb\",\"data\":\"hi\",\"callbackId\":\"cb1\"}"));
        String answer = shadowOf(web).getLastLoadedUrl();
        // The answer must carry responseId cb1 and the handler's reply text.
        assertTrue(answer, answer.contains("\"responseId\":\"cb1\"") && answer.contains("回敬"));
        // Besides the bridge, the page gets a plain JavaScript interface named obvetor.
        assertTrue(shadowOf(web).getJavascriptInterface("obvetor") != null);
    }
}
