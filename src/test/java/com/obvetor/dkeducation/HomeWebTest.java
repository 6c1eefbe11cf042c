/*
 * Tests HomeWebActivity against StandIns: the JsAnd object the page calls, the command URLs caught
 * in shouldOverrideUrlLoading, and the screens those links start. Each test begins with open(),
 * which builds the activity and reports the index page as started, so bridge calls count as coming
 * from the app's own page. Replies to the page are javascript: URLs loaded into the WebView, read
 * back through pageCall after the main looper runs.
 */
package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.qrcode.activity.QrCodeScanActivity;
import com.obvetor.dkeducation.module.HomeWebActivity;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.HtmlActivity2;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.PayHtmlActivity;
import com.obvetor.dkeducation.service.update.UpdateAppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.session.RequestCodes;
import app.session.UserManager;
import app.web.url.WebUrls;

/** The web home: its JsAnd interface, its bridge commands and the links it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeWebTest {
    private HomeWebActivity activity;
    private WebView webView;
    /**
     * The object registered under the name JsAnd, taken from the shadow so its methods can be
     * called as the page would call them.
     */
    private HomeWebActivity.JsBridge jsAnd;

    @Before
    public void open() throws Exception {
        StandIns.start();
        activity = Robolectric.buildActivity(HomeWebActivity.class).setup().get();
        webView = activity.webView;
        jsAnd = (HomeWebActivity.JsBridge) shadowOf(webView).getJavascriptInterface("JsAnd");
        // Reporting the start URL as the current page is required, because bridge calls made while
        // another site is loaded are ignored.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, activity.startUrl, null);
    }

    private String pageCall() {
        // The main looper is run first so pending replies are loaded; the result is the last
        // loaded URL, which stays the previous one when nothing new was loaded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * True means the client took the URL as a command or opened a screen itself instead of loading
     * it.
     */
    private boolean command(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void loadsTheIndexPageOfTheStandIn() throws Exception {
        assertEquals(WebUrls.getIndexUrl(), activity.startUrl);
        // The index URL lies under the backend's web base, and the page really answers 200.
        assertTrue(activity.startUrl.startsWith(StandIns.backend.webBaseUrl()));
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(activity.startUrl).openConnection();
        assertEquals(200, page.getResponseCode());
    }

    @Test
    public void miniProgramWithoutWeChatAndDoubleBackExits() {
        jsAnd.getMiniInfo("gh_123", "pages/index");
        new com.obvetor.dkeducation.receiver.AppRegister().onReceive(activity, new Intent());
        // Action 0 is ACTION_DOWN; the first back press keeps the screen open and only the second
        // finishes it.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(!activity.isFinishing());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webLoginIsSavedAndTheTokenGoesBackToThePage() {
        // After saveData, the page is told to continue with jumpUrl() and the user is stored with
        // id 1001.
        jsAnd.saveData("{\"id_token\":\"t-1\",\"userName\":\"Li Lei\",\"userId\":\"1001\",\"userType\":\"STUDENT\","
                + "\"schoolId\":\"1\",\"sysVersion\":\"1\",\"sex\":\"1\",\"organName\":\"Class 3\"}");
        assertEquals("javascript:jumpUrl()", pageCall());
        assertEquals("1001", UserManager.getInstance().loadUserBean().getUSERID());
        // requestToken is caught as a command and answered with tokenCallBack carrying the saved
        // id_token.
        assertTrue(command("https://bridge.example/requestToken"));
        assertTrue(pageCall(), pageCall().startsWith("javascript:tokenCallBack('") && pageCall().contains("t-1"));
    }

    @Test
    public void localDataIsStoredReadAndDeleted() {
        // Store, read, delete and read again: a missing key reads back as an empty string in the
        // callback.
        jsAnd.addLocalData("isOpenAd", "true", "added");
        jsAnd.getLocalData("isOpenAd", "got");
        assertEquals("javascript:got('true')", pageCall());
        jsAnd.delLocalData("isOpenAd", "deleted");
        assertEquals("javascript:deleted()", pageCall());
        jsAnd.getLocalData("isOpenAd", "got");
        assertEquals("javascript:got('')", pageCall());
    }

    @Test
    public void pagesOfOtherSitesNeitherReadNorWriteStoredData() {
        // A stored value that the index page can read, used to show that another site gets
        // nothing.
        UserManager.getInstance().putPreference("SSOPWD", "secret");
        String before = pageCall();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/page.html", null);
        jsAnd.getLocalData("SSOPWD", "got");
        jsAnd.saveData("{\"id_token\":\"t-3\",\"userId\":\"666\"}");
        // Neither call loaded a reply, and no user was saved.
        assertEquals(before, pageCall());
        assertEquals(null, UserManager.getInstance().loadUserBean());
        // Back on the index page, the same read succeeds.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, WebUrls.getIndexUrl(), null);
        jsAnd.getLocalData("SSOPWD", "got");
        assertEquals("javascript:got('secret')", pageCall());
    }

    @Test
    public void versionCodeIsTheAppsVersionName() {
        jsAnd.getVersionCode("version");
        // The version is reported as the version name text, not as a number.
        assertEquals("javascript:version('2.0.29')", pageCall());
    }

    @Test
    public void jumpPayAndAdvertLinksOpenTheirScreens() {
        // Jump and advert links open HtmlActivity2, while jumpPay opens PayHtmlActivity with the
        // whole link in its url extra.
        assertTrue(command(WebUrls.BASE_URL + "jump.html?jumpUrl=a.html"));
        assertEquals(HtmlActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(command(WebUrls.BASE_URL + "jumpPay.html?jumpUrl=p.html"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayHtmlActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(WebUrls.BASE_URL + "jumpPay.html?jumpUrl=p.html", pay.getStringExtra("url"));
        assertTrue(command(WebUrls.BASE_URL + "jumpAdvert.html?jumpUrl=ad.html"));
        assertEquals(HtmlActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrScanResultIsShown() {
        // The scanner's text is set before the scanner opens, so building QrCodeScanActivity
        // produces that result.
        QrCodeScanActivity.setCameraText("room-101");
        jsAnd.QRcode("scanned");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(QrCodeScanActivity.class, scan).setup().get();
        // The scanner's result is handed back to the home screen by hand.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(RequestCodes.QR_CODE, 103);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("room-101"));
    }

    @Test
    public void newerVersionOffersTheUpdateAndStartsTheDownload() throws Exception {
        jsAnd.versionCheck();
        // Polls up to 50 times, 5 s in all, sleeping in real time for the background check and
        // advancing the main looper so its dialog can appear.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        // Accepting the offer starts UpdateAppService; any other started services are skipped
        // until it is found.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(activity).getNextStartedService();
        while (service != null && !UpdateAppService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(activity).getNextStartedService();
        }
        assertNotNull(service);
    }

    @Test
    public void removeDataLogsOut() {
        // A login is saved first, so removeData has something to clear.
        jsAnd.saveData("{\"id_token\":\"t-2\",\"userId\":\"1001\",\"userType\":\"STUDENT\"}");
        assertTrue(command("https://bridge.example/removeData"));
        assertEquals("javascript:jumpUrl()", pageCall());
        assertEquals(null, UserManager.getInstance().loadUserBean());
        assertTrue(command("https://bridge.example/requestToken"));
        // With no user left, requestToken sends the page to jumpUrl() instead of a token callback.
        assertEquals("javascript:jumpUrl()", pageCall());
    }
}
