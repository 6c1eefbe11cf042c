/*
 * Robolectric tests for the page screens: HtmlActivity2's title bar and its JsAnd bridge commands,
 * and the pay page. open starts StandIns, builds HtmlActivity2 from the given extras and reports
 * the start of its own page. That sets the page the bridge serves, and a later onPageStarted for
 * another site changes the outcome. Replies to the page are read back through pageCall as the last
 * URL loaded into the WebView, which is how each "javascript:callback(...)" reply is checked.
 */
package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.obvetor.dkeducation.module.dkeducation.face.OfflineFaceLivenessActivity;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.HtmlActivity2;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.PayHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.web.url.WebUrls;

/** The page screens: HtmlActivity2 with its title bar, page commands, face and location hand-offs; the pay page. */
@RunWith(RobolectricTestRunner.class)
public class PageScreenTest {
    /**
     * Robolectric's WebView loads nothing, so onPageStarted is called by hand with intentUrl.
     * Without it the bridge has no current page to check calls against.
     */
    private HtmlActivity2 open(Intent extras) throws Exception {
        StandIns.start();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HtmlActivity2.class).putExtras(extras);
        HtmlActivity2 a = Robolectric.buildActivity(HtmlActivity2.class, intent).setup().get();
        shadowOf(inner(a)).getWebViewClient().onPageStarted(inner(a), a.intentUrl, null);
        return a;
    }

    /**
     * a.webView wraps the platform view, and getView() returns the android WebView that the shadow
     * methods need.
     */
    private static WebView inner(HtmlActivity2 a) {
        return (WebView) a.webView.getView();
    }

    /**
     * Idles first because the bridge posts its reply to the main thread before loading the
     * javascript: URL.
     */
    private static String pageCall(HtmlActivity2 a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(inner(a)).getLastLoadedUrl();
    }

    @Test
    public void messagePageGetsItsIdAndTheTitleBarGoesBack() throws Exception {
        // TYPE 1 marks a message page. A getNewsId URL is taken over by the client, which returns
        // true, and answered with the id extra, 12, as the argument of getIdCallBack.
        HtmlActivity2 a = open(new Intent().putExtra("TYPE", 1).putExtra("url", WebUrls.getContentUrl()).putExtra("id", 12));
        WebViewClient client = shadowOf(inner(a)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(inner(a), "https://bridge.example/getNewsId"));
        assertEquals("javascript:getIdCallBack('12')", pageCall(a));
        a.findViewById(R.id.left).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void faceCompareOpensTheFaceScreenAndHandsItsReplyToThePage() throws Exception {
        HtmlActivity2 a = open(new Intent().putExtra("url", WebUrls.getIndexUrl()));
        HtmlActivity2.JsBridge jsAnd = (HtmlActivity2.JsBridge) shadowOf(inner(a)).getJavascriptInterface("JsAnd");
        // faceCompare starts OfflineFaceLivenessActivity for a result and passes the URL on as
        // compareUrl. The returned compareResult, here "matched", is passed to the page's
        // faceCompare function.
        jsAnd.faceCompare(StandIns.backend.faceCompareUrl());
        Intent face = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OfflineFaceLivenessActivity.class.getName(), face.getComponent().getClassName());
        assertEquals(StandIns.backend.faceCompareUrl(), face.getStringExtra("compareUrl"));
        shadowOf(a).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("compareResult", "matched"));
        assertEquals("javascript:faceCompare('matched')", pageCall(a));
    }

    @Test
    public void pagesOfOtherSitesCannotSignInReadDataOrStartFaceChecks() throws Exception {
        HtmlActivity2 a = open(new Intent().putExtra("url", WebUrls.getIndexUrl()));
        // Reporting a page from another host makes the three calls below do nothing. The last URL
        // is still the intent's URL, no user is saved and nothing is started for a result.
        shadowOf(inner(a)).getWebViewClient().onPageStarted(inner(a), "https://other.example/vueApp/", null);
        HtmlActivity2.JsBridge jsAnd = (HtmlActivity2.JsBridge) shadowOf(inner(a)).getJavascriptInterface("JsAnd");
        jsAnd.saveData("{\"id_token\":\"t-3\",\"userId\":\"666\"}");
        jsAnd.getLocalData("SSOPWD", "got");
        jsAnd.faceCompare(StandIns.backend.faceCompareUrl());
        assertEquals(a.intentUrl, pageCall(a));
        assertEquals(null, app.session.UserManager.getInstance().loadUserBean());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void gpsReportsThePositionToThePage() throws Exception {
        HtmlActivity2 a = open(new Intent().putExtra("url", WebUrls.getIndexUrl()));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // LocationClient.setPosition fixes the position the next request returns. The reply is
        // "latitude,longitude,name" passed to the named callback. The second position shows that
        // each call reads the position again.
        LocationClient.setPosition(new BDLocation(BDLocation.TypeGpsLocation, 30.5, 114.3, "Wuhan"));
        HtmlActivity2.JsBridge jsAnd = (HtmlActivity2.JsBridge) shadowOf(inner(a)).getJavascriptInterface("JsAnd");
        jsAnd.getGps("located");
        assertEquals("javascript:located('30.5,114.3,Wuhan')", pageCall(a));
        LocationClient.setPosition(new BDLocation(BDLocation.TypeGpsLocation, 31.0, 121.0, "Shanghai"));
        jsAnd.getGps("located");
        assertEquals("javascript:located('31.0,121.0,Shanghai')", pageCall(a));
    }

    @Test
    public void pickedFileWithAChineseNameIsCopiedAndHandedToThePage() throws Exception {
        HtmlActivity2 a = open(new Intent().putExtra("url", WebUrls.getIndexUrl()));
        // A non-ASCII file name checks that the copy is renamed: 32 hex characters plus the
        // original .jpg ending. The 3 written bytes must come through intact.
        java.io.File picked = new java.io.File(a.getCacheDir(), "照片.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        java.util.concurrent.atomic.AtomicReference<android.net.Uri> chosen = new java.util.concurrent.atomic.AtomicReference<>();
        // The AtomicReference's setter stands as the page's callback, so chosen holds the Uri the
        // chooser hands back.
        a.chromeClient.openFileChooser(chosen::set, "image/*", "");
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        a.onActivityResult(app.web.chooser2.FileChooserClient.requestChoose, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picked)));
        java.io.File copy = new java.io.File(chosen.get().getPath());
        assertTrue(copy.getName(), copy.getName().matches("[0-9a-f]{32}\\.jpg"));
        assertEquals(3, copy.length());
        a.chromeClient.openFileChooser(chosen::set, "image/*", "");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(a.chromeClient.filePath)) {
            out.write(new byte[]{4, 5});
        }
        // A result with no data falls back to the file at chromeClient.filePath. Writing 2 bytes
        // there makes the returned file 2 bytes long.
        a.onActivityResult(app.web.chooser2.FileChooserClient.requestChoose, Activity.RESULT_OK, new Intent());
        assertEquals(2, new java.io.File(chosen.get().getPath()).length());
    }

    @Test
    public void scannedTextReachesThePage() throws Exception {
        HtmlActivity2 a = open(new Intent().putExtra("url", WebUrls.getIndexUrl()));
        // setCameraText fixes what the scanner returns. The apostrophe must arrive escaped as \'
        // inside the quoted callback argument.
        com.lib.qrcode.activity.QrCodeScanActivity.setCameraText("it's room 5");
        HtmlActivity2.JsBridge jsAnd = (HtmlActivity2.JsBridge) shadowOf(inner(a)).getJavascriptInterface("JsAnd");
        jsAnd.QRcode("");
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity scanner = Robolectric.buildActivity(com.lib.qrcode.activity.QrCodeScanActivity.class, scan).setup().get();
        shadowOf(a).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("javascript:QRcode('it\\'s room 5')", pageCall(a));
    }

    @Test
    public void pictureOnThePageIsSavedFromItsUrl() throws Exception {
        HtmlActivity2 a = open(new Intent().putExtra("url", WebUrls.getIndexUrl()));
        // The picture is uploaded under a signed-in token, so Api.getImageUrl can build a URL for
        // it. url2bitmap then saves it and posts the toast checked after the idle.
        String token = StandIns.signIn("1", "student1", "pass1").getTOKEN();
        String id = StandIns.upload(token, StandIns.picture(a.getCacheDir()));
        a.currentUrl = d.p.a.d.api.Api.getImageUrl(token, id);
        a.url2bitmap(a.currentUrl);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

    }

    @Test
    public void payPageLoadsWithRefererAndSendsWeixinLinksOut() throws Exception {
        StandIns.start();
        String url = WebUrls.BASE_URL + "jumpPay.html?jumpUrl=p.html";
        PayHtmlActivity a = Robolectric.buildActivity(PayHtmlActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PayHtmlActivity.class).putExtra("url", url)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WebUrls.BASE_URL + "pay.html");
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Referer"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", out.getDataString());
    }
}
