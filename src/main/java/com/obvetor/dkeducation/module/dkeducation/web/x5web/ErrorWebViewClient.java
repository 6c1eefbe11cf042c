/*
 * Extends the activity's page client so that a failed load shows the error image, and the image
 * stays visible through later page-finished callbacks until a tap on it clears errorShown and
 * reloads lastUrl.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class ErrorWebViewClient extends HtmlActivity2.PageWebViewClient {
    private final HtmlActivity2 outerActivity;

    public ErrorWebViewClient(HtmlActivity2 outerActivity) {
        // outerActivity.super binds the inner PageWebViewClient superclass to this activity, whose
        // fields both classes share.
        outerActivity.super();
        this.outerActivity = outerActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        outerActivity.lastUrl = url;
        if (!outerActivity.errorShown) {
            outerActivity.errorImageView.setVisibility(View.GONE);
        } else {
            outerActivity.errorImageView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The flag is set as well as the visibility because onPageFinished still fires after an
        // error and checks the flag to decide whether to hide the image.
        outerActivity.errorShown = true;
        outerActivity.errorImageView.setVisibility(View.VISIBLE);



    }
}
