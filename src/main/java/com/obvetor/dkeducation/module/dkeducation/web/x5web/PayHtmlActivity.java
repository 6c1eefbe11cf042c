/*
 * Shows the web page passed in the "url" intent extra in a WebView, with the title bar following
 * each loaded page's title and a back button that walks the WebView history. onCreate sets up the
 * WebView and installs a client. The client hands URLs with a fixed payment scheme prefix to an
 * external app, and reloads every other navigation itself with an extra Referer header. It then
 * loads the start URL. The title-bar back button (goBack) and the hardware back key both leave the
 * screen instead of stepping back when exactly one history entry lies behind the current page.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

import app.web.url.WebUrls;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class PayHtmlActivity extends AbsBaseActivity implements View.OnClickListener {

    public static final int TYPE_MSG = 1;
    private WebView webView;
    public static final String WEB_TYPE = "TYPE";

    /**
     * Static so the anonymous WebViewClient in onCreate can set the title on the outer activity;
     * both this and setPageTitle only forward to setTitleText.
     */
    public static void setEmptyTitle(PayHtmlActivity webActivity, String title) {
        webActivity.setTitleText(title);
    }

    public static void setPageTitle(PayHtmlActivity webActivity, String title) {
        webActivity.setTitleText(title);
    }

    private void initTopBar() {
        bindViews(this);
        // The title starts empty and is filled in by onPageFinished once a page has loaded.
        setTitleText("");
        setLeftButton(true, "返回", R.drawable.back);
    }

    private void initEvent() {
        setLeftViewClickListener(this);
    }

    private void initUI() {
        initTopBar();

    }


    /**
     * Example: with history [A, B] and B showing, -1 is reachable and -2 is not, so the activity
     * finishes rather than returning to A. With [A, B, C] and C showing, it steps back to B. With
     * no history at all, canGoBack is false and it also finishes.
     */
    public void goBack(WebView webView) {
        if (webView.canGoBackOrForward(-1) && !webView.canGoBackOrForward(-2)) {
            finish();
            return;
        }
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left view is handled here; initEvent registers this activity as its
        // listener.
        switch (view.getId()) {
            case R.id.left:
                goBack(webView);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_html_activity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initUI();
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes the page lay out at its own width and
        // zoom out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());


        WebViewClient viewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Pages that WebUrls.isPayJumpUrl recognises get a blank title; every other page
                // shows its document title.
                if (WebUrls.isPayJumpUrl(url)){
                    setEmptyTitle(PayHtmlActivity.this, "");
                }else {
                    Log.i("xx","xxxxx"+view.getTitle());
                    setPageTitle(PayHtmlActivity.this, view.getTitle());
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page whose certificate fails validation is
                // not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with this prefix are opened by whichever app handles the scheme, and
                // returning true keeps the WebView from loading them. If no app handles it,
                // startActivity throws ActivityNotFoundException.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    PayHtmlActivity.this.startActivity(intent);
                    return true;
                }

                // Every other link is reloaded by the activity with the Referer header, and true
                // is returned so the WebView does not also load it without the header. The first
                // load in onCreate goes through loadUrl directly, so it carries no such header.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", " http://api.platform.example");
                view.loadUrl(url, extraHeaders);
                return true;
            }
        };

        webView.setWebViewClient(viewClient);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        webView.loadUrl(url);


        // Registered only after webView is assigned, so a click on the left view never reaches
        // goBack with a null WebView.
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same rule as goBack. When exactly one entry lies behind the current page, or
        // there is no history, the key goes to the default Activity handling, which closes the
        // screen. Otherwise it steps back and consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            if (webView.canGoBackOrForward(-1)) {
                if (!webView.canGoBackOrForward(-2)) {
                    return super.onKeyDown(keyCode, event);
                }
            }
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
