/*
 * Chrome client that treats a page title containing 网页无法打开, 404, 500 or error, in any letter case,
 * as a failed load. It sets errorShown and shows the error image before passing the title on. Any
 * title that merely contains those digits also counts, for example one with 2500 in it.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;

public class TitleChromeClient extends HtmlActivity2.FullscreenChromeClient {
    private final HtmlActivity2 outerActivity;

    public TitleChromeClient(HtmlActivity2 outerActivity, AppCompatActivity context, WebView webView) {
        // outerActivity.super binds the inner FullscreenChromeClient superclass to that activity
        // instance.
        outerActivity.super(context, webView);
        this.outerActivity = outerActivity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // 如果title中含有404等错误标志，执行是失败页面
        if(!TextUtils.isEmpty(title)){
            if(title.toLowerCase().contains("网页无法打开")||title.toLowerCase().contains("404") ||
                    title.toLowerCase().contains("500") || title.toLowerCase().contains("error")) {
                outerActivity.errorShown = true;
                outerActivity.errorImageView.setVisibility(View.VISIBLE);
            }
        }
        super.onReceivedTitle(view, title);
    }
}
