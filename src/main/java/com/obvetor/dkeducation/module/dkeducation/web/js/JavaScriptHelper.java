/*
 * Serves page scripts in an android.webkit WebView through its @JavascriptInterface methods: the
 * user's token, a message id that native code sets with setMsgId (0 until then), and a request to
 * switch to the message tab.
 */
package com.obvetor.dkeducation.module.dkeducation.web.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.UserBean;

import org.simple.eventbus.EventBus;

public class JavaScriptHelper {

    private WebView webView;
    private Activity activity;
    private int msgId;

    public JavaScriptHelper(Activity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
        // The user bean is fetched once here, and getToken reads this captured reference rather
        // than asking the application on each call.
        userBean = DKEApplication.getUserBean();
    }

    private UserBean userBean;

    /**
     * 所有使用安卓方法实现,js中可见的方法,需要搜索注解判断必须有
     */
    @JavascriptInterface
    public String getToken() {
        return userBean.getTOKEN();
    }

    /**
     * 所有使用安卓方法实现,js中可见的方法,必须有
     */
    @JavascriptInterface
    public int getMsgId() {
        return msgId;
    }

    /**
     * 所有使用安卓方法实现,js中可见的方法,必须有
     */
    @JavascriptInterface
    public int toMsgTab() {
        // Subscribers to the "toMsgTab" tag on the default EventBus receive true; the returned 0
        // carries no information.
        EventBus.getDefault().post(true, "toMsgTab");
        return 0;
    }


    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }
}
