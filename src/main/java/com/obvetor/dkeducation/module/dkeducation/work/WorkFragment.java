/*
 * Work tab fragment that shows the role-specific index page in a BridgeWebView and handles app
 * commands coming from that page. onCreateView runs initUI, initData and initEvent in that order.
 * initData reads the user and identity from DKEApplication, sets the WebUrls deploy mode from the
 * user's SYS_VERSION, builds the page URL and then calls initWebView. The client treats URLs that
 * JsCallerToast recognises as commands (send the token, or switch to the message tab). It opens
 * other http or file URLs in a separate HTML screen, and lets the index URL load in place. After
 * every page finishes, it clicks the page's work button and hides its footer through injected
 * script.
 */
package com.obvetor.dkeducation.module.dkeducation.work;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.framework.AbsBaseFragment;
import com.obvetor.dkeducation.module.MainActivity;

import app.helper.IntentNavigator;
import app.base.Initializable;
import app.web.bridge.JsCallerToast;
import app.web.bridge.JsInterface;
import app.web.url.WebUrls;

public class WorkFragment extends AbsBaseFragment  implements Initializable,View.OnClickListener {
    private View rootView;
    private MainActivity mainActivity;
    private BridgeWebView bridgeWebView;

    private JsCallerToast jsBridge;
    /**
     * Index URL for the current identity; shouldOverrideUrlLoading compares against it, ignoring
     * case, to decide whether a link loads in place.
     */
    private String url = "";
    private int identity;
    private UserBean userBean;
    /**
     * Hides only the first element with class "footer". If the page has none, the script fails
     * inside the page and nothing is hidden.
     */
    private String hideFooterScript = "javascript:(function(){var el = document.getElementsByClassName('footer');el[0].style.display='none';})()";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be hosted by MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.work_fragment, null);
        // Order matters: initData builds JsCallerToast and configures the web view, both of which
        // need bridgeWebView, and initUI is what finds it.
        initUI();
        initData();
        initEvent();
        return rootView;
    }

    private void initTopBar() {
        bindViews(rootView);
        setTitle("工作");
        setLeftVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initUI() {
        initTopBar();
        bridgeWebView = (BridgeWebView) rootView.findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        userBean = DKEApplication.getUserBean();
        jsBridge = new JsCallerToast(mainActivity, bridgeWebView);
        identity = DKEApplication.Identity;
        // With no logged-in user the deploy mode is left as it was, and requestToken later passes
        // a null user to sendTokenCallBack.
        if (userBean != null) {
            WebUrls.setDeployMode(userBean.getSYS_VERSION());
        }
        url = WebUrls.getRoleIndexUrl(identity);
        initWebView();
    }

    private void initWebView() {
        bridgeWebView
                .setWebViewClient(new BridgeWebViewClient(bridgeWebView) {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Runs after every finished page, including in-place loads, and relies on
                        // the page having an AngularJS element with id workBtn.
                        bridgeWebView.loadUrl("javascript:angular.element(\"#workBtn\").click();");
                        bridgeWebView.loadUrl(hideFooterScript);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // App URLs never navigate; the part after the prefix names a command,
                        // matched ignoring case, and unknown commands are silently consumed.
                        if (jsBridge.isAppUrl(url)) {
                            String method = jsBridge.stripUrlPrefix(url);
                            //如果是app的url,不跳转，只处理url的命令或参数
                            if (method.equalsIgnoreCase("requestToken")) {
                                jsBridge.sendTokenCallBack(userBean);
                            } else if (method.equalsIgnoreCase("toMainTabMsg")) {
                                jsBridge.postToMsgTab();
                            }

                            return true;
                        }
                        //如果前缀是http:// 或 file:// 则在新页面中打开现在URL
                        else if (url != null && (url.startsWith("http://") || url.startsWith("file://"))
                                && !url.equalsIgnoreCase(WorkFragment.this.url)) {
                            if (!url.equals(WorkFragment.this.url)) {
                                IntentNavigator.openHtml(mainActivity, url);
                            }
                            return true;
                        }
                        //是当前web的url
                        else if (url.equalsIgnoreCase(WorkFragment.this.url)) {
                            // The fragment's own index URL is left to BridgeWebViewClient, so it
                            // loads inside this web view.
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
        // Messages sent from the page without a handler name are given to DefaultHandler.
        bridgeWebView.setDefaultHandler(new DefaultHandler());

        bridgeWebView.setWebChromeClient(new WebChromeClient());

        bridgeWebView.setOnKeyListener(backKeyListener);
        // Exposes JsInterface to page scripts as the global object "obvetor".
        bridgeWebView.addJavascriptInterface(new JsInterface(getActivity(), bridgeWebView), "obvetor");
        //设置Web视图
        bridgeWebView.loadUrl(url);
        WebSettings webSettings = bridgeWebView.getSettings();
        // Stops the WebView from offering to save passwords typed into page forms.
        webSettings.setSavePassword(false);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        // Answers every "submitFromWeb" call from the page with the same fixed reply, whatever
        // data it carries.
        bridgeWebView.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction functionInJs) {
                functionInJs.onCallBack("回敬");
            }

        });


        // Calls the page's "functionInJs" handler, and shows a toast once the page answers.
        bridgeWebView.callHandler("functionInJs", "调用html的方法", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Toast.makeText(mainActivity, "第一次调用js", Toast.LENGTH_SHORT).show();
            }
        });
        bridgeWebView.send("hello");

    }


    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Attached to the WebView itself, so it only sees keys while the WebView has focus. It acts on
     * back-key down only: it steps back in history and consumes the key, or returns false so the
     * key travels on to the activity.
     */
    private View.OnKeyListener backKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {//按键按下才处理
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (bridgeWebView.canGoBack()) {
                        bridgeWebView.goBack();
                        return true;
                    }
                }
            }
            return false;
        }
    };
}
