/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), not served by any registry here.
 * Takes the page's bridge messages (yy://message/<url-encoded JSON>) out of navigation and hands
 * them to the BridgeWebView; once the page has loaded, sends what was queued before.
 */
package com.github.lzyzsd.jsbridge;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    public static final String MESSAGE_PREFIX = "yy://message/";
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(MESSAGE_PREFIX)) {
            webView.handleMessage(Uri.decode(url.substring(MESSAGE_PREFIX.length())));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.flushStartupMessages();
    }
}
