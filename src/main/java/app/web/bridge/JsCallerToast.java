/*
 * Calls page functions through javascript: URLs on a platform android.webkit.WebView, with the
 * same prefix check, callbacks and tagged EventBus post as the X5-based caller. Unlike that class,
 * showToast first shows a native Toast and only then calls the page's appCtrl.showToast.
 */
package app.web.bridge;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvetor.dkeducation.common.bean.UserBean;

import org.simple.eventbus.EventBus;

public class JsCallerToast {

    /**
     * URLs beginning with this prefix are treated as app URLs by isAppUrl.
     */
    public static final String urlPrefix = "https://bridge.example/";
    public static final boolean enabled = true;

    // Reference to the View
    public WebView webView;

    public Context context;
    public JsCallerToast(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;

    }

    public String stripUrlPrefix(String url) {
        // Removes every regular-expression match of urlPrefix, not only a leading one; a null url
        // throws.
        return url.replaceAll(urlPrefix, "");
    }






    public boolean isAppUrl(String url) {
        if (!enabled) {
            return false;

        } else if ((url == null) || !url.startsWith(urlPrefix)) {
            return false;

        } else {
            return true;
        }
    }

    /**
     * Uses the context passed in, not the context field, to show a short Toast with fixed text
     * before calling the page.
     */
    public void showToast( Context context) {
        // Code to show Toast
        Toast.makeText(context, "jinlail ", Toast.LENGTH_SHORT).show();

        webView.loadUrl("javascript:appCtrl.showToast()");

    }

    public void sendTokenCallBack(UserBean user) {
        // Gson output is wrapped in single quotes so the page receives the user as one JSON
        // string.
        Gson gson = new GsonBuilder().create();
        //将Java对象转为JSON格式字符串
        String userBeanStr = gson.toJson(user);
        String callUrl = "javascript:tokenCallBack('" + userBeanStr + "')";
        webView.loadUrl(callUrl);
    }

    public void sendIdCallBack(String id) {

        webView.loadUrl("javascript:getIdCallBack('" + id + "')");
    }

    public void sendComeBack() {
        webView.loadUrl("javascript:comeBack()");
    }

    public void sendTokenForCallBack(UserBean user) {
        // Without a user, tokenForAndCallBack is called with no argument.
        if (user != null) {
            Gson gson = new GsonBuilder().create();
            //将Java对象转为JSON格式字符串
            String userBeanStr = gson.toJson(user);
            String callUrl = "javascript:tokenForAndCallBack('" + userBeanStr + "')";
            webView.loadUrl(callUrl);
        } else {
            String callUrl = "javascript:tokenForAndCallBack()";
            webView.loadUrl(callUrl);
        }

    }

    public void postToMsgTab() {
        // Delivers true only to subscribers registered for the "toMsgTab" tag.
        EventBus.getDefault().post(true,"toMsgTab");
    }

    public void sendLocalSituation(Integer msgCount) {
        // For example 5 becomes getLocalSituation('5'); a null count is passed as 'null'.
        String callUrl = "javascript:getLocalSituation(" + "'" + msgCount + "'" + ")";
        webView.loadUrl(callUrl);
    }

}
