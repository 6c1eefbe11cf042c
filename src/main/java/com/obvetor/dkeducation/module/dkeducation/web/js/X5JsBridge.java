/*
 * Links the web page's JavaScript with native code in both directions. Page messages arrive as
 * URLs starting with JS_AGREEMENT; isIntercept recognises them and bridgeMsg strips them to their
 * payload. Replies go back by loading "javascript:" URLs that call named page functions, and
 * toMainTabMsg posts an EventBus event for native screens.
 */
package com.obvetor.dkeducation.module.dkeducation.web.js;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.smtt.sdk.WebView;
import com.obvetor.dkeducation.common.bean.UserBean;

import org.simple.eventbus.EventBus;

/**
 * @Description: js和原生通讯,提供给x5webView使用
 */
public class X5JsBridge {

    private WebView webView;
    private Context context;
    // 拦截前缀
    public static final String JS_AGREEMENT = "https://dekang/";
    // 是否拦截
    public static final boolean isIntercept = true;

    public X5JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /*
     * js bridge message
     */
    public boolean isIntercept(String strUrl) {
        // A null URL is not a bridge message.
        return strUrl != null && strUrl.startsWith(JS_AGREEMENT);
    }

    /*
     * js bridge message
     */
    public String bridgeMsg(String strJsData) {
        return strJsData.replaceAll(JS_AGREEMENT, "");
    }

    /*
     * 回调js方法
     */
    public void tokenCallBack(UserBean token) {
        Gson gson = new GsonBuilder().create();
        // The Gson JSON is wrapped in single quotes, so the page function receives it as a string
        // it has to parse.
        String json = "javascript:tokenCallBack('" + gson.toJson(token) + "')";
        webView.loadUrl(json);
    }

    public void tokenForAndCallBack(UserBean token) {
        if (token != null) {
            Gson gson = new GsonBuilder().create();
            String json = "javascript:tokenForAndCallBack('" + gson.toJson(token) + "')";
            webView.loadUrl(json);
        } else {
            // With no token, the function is called without an argument, so the page sees
            // undefined.
            webView.loadUrl("javascript:tokenForAndCallBack()");
        }
    }

    public void showToast() {
        webView.loadUrl("javascript:appCtrl.showToast()");
    }

    public void getIdCallBack(String id) {
        String json = "javascript:getIdCallBack('" + id + "')";
        webView.loadUrl(json);
    }

    public void getLocalSituation(Integer addres) {
        String json = "javascript:getLocalSituation('" + addres + "')";
        webView.loadUrl(json);
    }

    //返回
    public void comeBack() {
        String json = "javascript:comeBack()";
        webView.loadUrl(json);
    }

    public void toMainTabMsg() {
        // Posts true under the tag "toMsgTab"; only subscribers registered for that tag receive
        // it.
        EventBus.getDefault().post(true, "toMsgTab");
    }


}
