/*
 * Hosts the home screen as a WebView page chosen by the user's role, and turns the page's
 * app-specific URLs into native actions. onCreateView runs initUI, initData and initEvent in that
 * order. The views must exist before the bridge wraps the WebView, and the role URL must be set
 * before initWebView loads it. The WebViewClient turns bridge URLs into token or tab actions,
 * sends plain http and file links to IntentNavigator.openHtml, and hides the page footer after
 * each load. A hidden scan button can start a QR scan, whose text comes back as a toast.
 */
package com.obvetor.dkeducation.module.dkeducation.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.qrcode.activity.QrCodeScanActivity;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.framework.AbsBaseFragment;
import com.obvetor.dkeducation.module.MainActivity;

import app.session.RequestCodes;
import app.helper.IntentNavigator;
import app.helper.permission.PermissionHelper;
import app.base.Initializable;
import app.web.bridge.JsCallerToast;
import app.web.url.WebUrls;

public class HomeFragment extends AbsBaseFragment implements Initializable, View.OnClickListener {
    public static final String TAG = "HomeFragment";
    public Button scanButton;
    public View rootView;
    public UserBean userBean;
    public WebView webView;
    public int loadState = 0;
    /**
     * Stays -1 until initData copies the role from the application.
     */
    public int identity = -1;
    /**
     * Home page URL; it stays empty until initData sets it, and both shouldOverrideUrlLoading and
     * isHomeOrigin compare against it.
     */
    public String url = "";
    /**
     * Loaded after each page finishes; the script hides the first element with class footer.
     */
    public String hideFooterScript = "javascript:(function(){var el = document.getElementsByClassName('footer');el[0].style.display='none';})()";
    public MainActivity activity;
    public JsCallerToast jsBridge;

    private void initTitleBar() {
        bindViews(rootView);
        setTitle("首页");
        setLeftVisible(false);
    }

    /**
     * Consumes the back key only on its down event and only while the WebView has history, so the
     * page steps back; otherwise it returns false and the host handles back.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //安卓手机返回键
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                return false;
            }
        }
    };

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished load, so the footer is hidden again on each new page.
                webView.loadUrl(hideFooterScript);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Bridge URLs are always consumed. requestToken answers only when a user is loaded
                // and the current page shares scheme, host and port with the home URL.
                // toMainTabMsg switches tabs, and any other command is dropped.
                if (jsBridge.isAppUrl(url)) {
                    String value = jsBridge.stripUrlPrefix(url);
                    if (value.equalsIgnoreCase("requestToken")) {
                        // 获取用户 Token
                        if (userBean != null && isHomeOrigin(view.getUrl())) {
                            jsBridge.sendTokenCallBack(userBean);
                        }
                    } else if (value.equalsIgnoreCase("toMainTabMsg")) {
                        // 跳到消息 Tab
                        jsBridge.postToMsgTab();
                    } else {
                        return true;
                    }
                    return true;
                } else if (url != null && !url.equalsIgnoreCase(HomeFragment.this.url)) {
                    String _url = url.toLowerCase();
                    if (_url.startsWith("http://") || _url.startsWith("file://")) {
                        // Returning true keeps http and file links out of this WebView.
                        IntentNavigator.openHtml(activity, url);
                        return true;
                    } else if (_url.startsWith("https://")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else if (url.equalsIgnoreCase(HomeFragment.this.url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar follows each page title, replacing the one set in initTitleBar.
                setTitle(title);
            }
        });

        webView.setOnKeyListener(keyListener);
        webView.loadUrl(url);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
    }

    private boolean isHomeOrigin(String pageUrl) {
        if (pageUrl == null || url == null || url.isEmpty()) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri home = Uri.parse(url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(home.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(home.getHost())
                && page.getPort() == home.getPort();
    }

    @Override
    public void initData() {
        // Needs webView from initUI, so initUI must run first.
        jsBridge = new JsCallerToast(activity, webView);
        DKEApplication application = (DKEApplication) getActivity().getApplication();
        userBean = application.getUserBean();
        identity = application.Identity;
        // The deploy mode is set before the role URL is built; userBean must be non-null here.
        WebUrls.setDeployMode(userBean.getSYS_VERSION());
        url = WebUrls.getRoleIndexUrl(identity);
    }

    @Override
    public void initEvent() {
        initWebView();
        scanButton.setOnClickListener(this);
    }

    @Override
    public void initUI() {
        initTitleBar();
        webView = (WebView) rootView.findViewById(R.id.webView);
        scanButton = (Button) rootView.findViewById(R.id.scanbtn);
        // Hidden from the start, so a scan begins only if the button is made visible again.
        scanButton.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful QR_CODE result is handled; cancels and other request codes are
        // ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == RequestCodes.QR_CODE) {
                handleScanResult(data);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.scanbtn:
                startQrScan();

                break;
            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.home_fragment, null);
        initUI();
        initData();
        initEvent();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    //进入二维码扫描
    private void startQrScan() {
        Intent intent = new Intent(activity, QrCodeScanActivity.class);
        // Started from the fragment, so the result arrives in this fragment's onActivityResult
        // with RequestCodes.QR_CODE.
        startActivityForResult(intent, RequestCodes.QR_CODE);

    }

    //获取扫描结果
    private void handleScanResult(Intent data) {
        // Reads the qrContent extra; data and its extras must be non-null here.
        String msg = data.getExtras().getString("qrContent");
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
