/*
 * Exposes values and actions to page JavaScript through @JavascriptInterface methods, once this
 * object is registered with the WebView. Native code sets msgId beforehand; the user is captured
 * when the object is constructed.
 */
package app.web.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.UserBean;

import org.simple.eventbus.EventBus;

public class JsInterface {
    public WebView webView;
    public Activity activity;
    public int msgId;
    public UserBean userBean;
    public JsInterface(Activity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
        // Read once here, so getToken reports the user held by the application at construction
        // time.
        userBean = DKEApplication.getUserBean();
    }
    /**
     * Not visible to JavaScript; call it before the page reads getMsgId.
     */
    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    @JavascriptInterface
    public int getMsgId() {
        return msgId;
    }

    @JavascriptInterface
    public String getToken() {
        return userBean.getTOKEN();
    }

    @JavascriptInterface
    public int toMsgTab() {
        // Posts true under the "toMsgTab" tag; the returned 0 is a constant.
        EventBus.getDefault().post(true,"toMsgTab");
        return 0;
    }
}
