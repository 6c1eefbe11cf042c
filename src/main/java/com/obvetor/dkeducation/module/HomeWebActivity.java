/*
 * Hosts the app's main web page in a WebView and links it to native features. onCreate binds the
 * views, restores identity and session, builds the JS helper and start URL, and starts the push
 * service; initEvent then installs the WebView clients and loads the index page. Pages reach
 * native code in two ways: custom app URLs caught in shouldOverrideUrlLoading, and the JsBridge
 * object exposed as "JsAnd", whose methods answer by loading a "javascript:" callback on the UI
 * thread. currentUrl, loadError and userBean are shared by the WebView callbacks, the bridge and
 * the error image, and currentUrl decides whether the bridge's storage methods respond.
 */
package com.obvetor.dkeducation.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.qrcode.activity.QrCodeScanActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.LoginBean;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.framework.AbsBaseActivity;
import com.obvetor.dkeducation.module.dkeducation.web.x5web.HtmlActivity2;
import com.obvetor.dkeducation.service.ImPushService;

import app.session.RequestCodes;
import app.project.core.util.common.KeyUtils;
import app.helper.IntentNavigator;
import app.helper.AppUtils;
import app.web.url.WebUrls;
import app.web.bridge.JsCallerToast;
import app.session.UserManager;
import app.update.AppUpdater;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class HomeWebActivity extends AbsBaseActivity implements View.OnClickListener {
    public static final String TAG = "Home";
    /**
     * Saved and restored under the "showpage" key; nothing else in this class changes it.
     */
    public int pageIndex = 0;
    /**
     * Set once setupWebView has issued the first load; onResume checks it so the index reload only
     * happens after that point.
     */
    public boolean isFisrt = false;
    public UserBean userBean;
    public String startUrl = "";
    /**
     * Stays -1 until loadIdentity copies DKEApplication.Identity, which a restored state
     * overwrites first.
     */
    public int identity = -1;
    public JsCallerToast webHelper;

    public WebView webView;
    public ImageView errorImage;
    public Button ScanBtn;
    /**
     * Set by a load error or an error-like page title; only a tap on the error image clears it,
     * and onPageFinished reads it to show or hide that image.
     */
    public Boolean loadError = false;
    /**
     * Volatile because the WebViewClient writes it on the UI thread while JsBridge methods, which
     * the WebView calls on its own background thread, read it through isTrustedPage.
     */
    public volatile String currentUrl = "";
    /**
     * Starts at -1 so the first status report always counts as a change and starts the push
     * service.
     */
    public int netStatus = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initData needs webView from initUI for the JS helper, and initEvent loads
        // startUrl, which initData sets.
        setContentView(R.layout.home_web_activity);
        initUI();
        initData(savedInstanceState);
        initEvent();
        registerNetReceiver();
    }

    private void initUI() {
        webView = (WebView) findViewById(R.id.webView);
        // Clears the WebView's background so the layout behind it shows until the page draws.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);

        ScanBtn = findViewById(R.id.scanbtn);
        errorImage = findViewById(R.id.errorimg);
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the last URL recorded by the page callbacks; the flag is cleared first,
                // so onPageFinished hides the image unless a new error arrives.
                webView.loadUrl(currentUrl);
                loadError = false;
                errorImage.setVisibility(View.GONE);
            }
        });
    }

    private void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // The restored identity is written back to the application before loadIdentity reads it,
        // so both end up with the saved value.
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("showpage");
            identity = savedInstanceState.getInt("identity");
            DKEApplication.Identity = identity;
        }
        //还原登录信息
        UserManager.getInstance().restoreSession(this);
        loadIdentity();

        //初始化 JS 交互辅助类
        webHelper = new JsCallerToast(mContext, webView);
        //获得UserBean
        userBean = DKEApplication.getUserBean();

        //启动加载地址
        startUrl = WebUrls.getIndexUrl();


        // From Android 8.0 a service started from an app that may go to the background must be
        // started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ImPushService.class));//适配安卓8.0以上系统
        } else {
            //低于安卓8.0以下，走这里
            startService(new Intent(this, ImPushService.class));
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {

        WebViewClient client = new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {//此方法表示在WebView中访问一个新的URL，且访问成功的时候，就会调用该方法。该方法传递的两个参数url是当前页面的url，isReload表示是否是重新加载
                super.doUpdateVisitedHistory(view, url, isReload);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded as soon as loading starts, so the bridge's page check and the retry
                // button use the page now being loaded.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                // On SSO pages a script tag is appended whose src is BASE_URL + "ssojs/" + the SSO
                // file name; its onload calls startSSO(), which that script must define.
                if (WebUrls.isSsoUrl(url)) {
                    /*
                     * 单点登录页面加载完成后，注入单点登录的JS文件
                     * */
                    String ssofile = WebUrls.getSsoJsFile();
                    String jshandle = "var newscript = document.createElement(\"script\");";
                    jshandle += "newscript.src=\"" + WebUrls.BASE_URL + "ssojs/" + ssofile + "\";";
                    jshandle += "newscript.onload=function(){startSSO();};";
                    jshandle += "document.body.appendChild(newscript);";
                    view.loadUrl("javascript:" + jshandle);
                }
                currentUrl = url;

                // The error image follows loadError, so a page that finished after an error keeps
                // showing it.
                if (!loadError)
                    errorImage.setVisibility(View.GONE);
                else
                    errorImage.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback still runs for main-frame errors, because the newer
                // onReceivedError override below calls super, whose default forwards those errors
                // here.
                loadError = true;
                errorImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Cancelling stops the load of a page whose certificate fails verification.
                handler.cancel();//证书校验失败时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App URLs are commands, not pages: the action name after the prefix is matched
                // without case, and returning true keeps the WebView from navigating; an unknown
                // action is swallowed with no reply.
                if (webHelper.isAppUrl(url)) {
                    String action = webHelper.stripUrlPrefix(url);
                    if (action.equalsIgnoreCase("requestToken")) {
                        // With no logged-in user no token reply is sent.
                        if (userBean != null)
                            webHelper.sendTokenCallBack(userBean);
                    } else if (action.equalsIgnoreCase("removeData")) {
                        // Logout, cookie clearing and the dropped bean happen before jumpUrl(),
                        // which is posted so it runs after this callback returns.
                        UserManager.getInstance().logout(HomeWebActivity.this);
                        userBean = null;
                        clearWebViewCache(HomeWebActivity.this);
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:jumpUrl()");
                            }
                        });
                    } else if (action.equalsIgnoreCase("requestForAndroid")) {
                                        // Re-reads the user from the application, so a login saved
                                        // elsewhere is picked up before the token is sent.
                                        userBean = DKEApplication.getUserBean();
                        clearWebViewCache(HomeWebActivity.this);
                        webHelper.sendTokenForCallBack(userBean);
                    } else if (action.equalsIgnoreCase("showToast")) {
                        webHelper.showToast(HomeWebActivity.this);
                    } else if (action.equalsIgnoreCase("getLocalSituation")) {

                        // Sends the raw location mode, which is null below Android 4.4.
                        webHelper.sendLocalSituation(isLocationEnabled());

                    } else if (action.equalsIgnoreCase("toMainTabMsg")) {
                        webHelper.postToMsgTab();
                    } else if (action.equalsIgnoreCase("askForLocal")) {
                        askForLocalPressiom();
                    }

                    return true;
                } else if (url != null && !url.equalsIgnoreCase(startUrl)) {
                    if (WebUrls.isSsoSuccessUrl(url)) {
                        // SSODATA is written before the SSO login page starts loading.
                        SetSSOLoginData();
                        webView.loadUrl(WebUrls.getSsoLoginUrl());
                        return true;
                    } else if (WebUrls.isSsoUrl(url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else if (WebUrls.isJumpUrl(url)) {
                        Intent intent = new Intent(HomeWebActivity.this, HtmlActivity2.class);
                        intent.putExtra("url", url);
                        // Request code 233 is not matched in onActivityResult, so that result only
                        // reaches super.
                        startActivityForResult(intent, 233);
                        return true;
                    } else if (WebUrls.isAdvertJumpUrl(url)) {
                        IntentNavigator.openAdvertHtml(mContext, url);
                        return true;
                    } else if (WebUrls.isPayJumpUrl(url)) { // 支付
                        IntentNavigator.openPayHtml(mContext, url);
                        return true;
                    }
                } else if (url.equalsIgnoreCase(startUrl)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        };

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    // Titles are lowercased before matching, so "Error 404" and "ERROR" both flag
                    // a failure and show the retry image.
                    if (title.toLowerCase().contains("网页无法打开") || title.toLowerCase().contains("404") || title.toLowerCase().contains("500") || title.toLowerCase().contains("error")) {
                        loadError = true;
                        errorImage.setVisibility(View.VISIBLE);
                    }
                }

                super.onReceivedTitle(view, title);
            }
        };
        // Clients and key listener are installed before loadUrl so the first navigation already
        // goes through them.
        webView.setWebViewClient(client);
        webView.setWebChromeClient(webChromeClient);
        webView.setOnKeyListener(keyListener);
        webView.loadUrl(startUrl);
        isFisrt = true;

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);//是支持viewport属性，默认值false，页面通过`<meta name="viewport" ... />`自适应手机屏幕
        settings.setAllowFileAccess(true);                      //设置可以访问文件
        settings.setSavePassword(false);                        //设置不保存密码
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);                   //设置允许获取定位信息
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);//实现网页的js调用
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);  //缓存加载的模式
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);

        // Exposes JsBridge to page scripts as window.JsAnd; only its @JavascriptInterface methods
        // are callable.
        webView.addJavascriptInterface(new JsBridge(), "JsAnd");


    }

    public void SetSSOLoginData() {
        // Millisecond timestamp as a string; KeyUtils derives the KEY from the username and this
        // same value, so TIMES and KEY must stay paired.
        String times = new Date().getTime() + "";
        String username = UserManager.getInstance().getPreference("SSOUSERNAME");
        String password = UserManager.getInstance().getPreference("SSOPWD");
        // With either stored credential missing or empty, nothing is written and any earlier
        // SSODATA stays.
        if ((username == null || username.equals("")) || (password == null || password.equals(""))) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("TIMES", times);
            object.put("USERNAME", username);
            object.put("PASSWORD", password);
            object.put("KEY", KeyUtils.generateKey(username, times));

            String s = object.toString();
            UserManager.getInstance().putPreference("SSODATA", s);
        } catch (JSONException e) {
            // On a JSON error the failure is only logged and SSODATA is left unchanged.
            e.printStackTrace();
        }
    }

    public void clearWebViewCache(Context context) {
        // removeAllCookie clears the WebView cookie store for every site, so all web sessions end
        // together.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * 当前页面能否读写本地数据：本站页面，或注入了单点登录JS的SSO页面
     */
    private boolean isTrustedPage() {
        // Judged by currentUrl, which changes at page start, so a page counts as trusted from the
        // moment its load begins.
        return WebUrls.isAppPage(currentUrl) || WebUrls.isSsoUrl(currentUrl);
    }

    private void initEvent() {
        // Must run after initData, since setupWebView uses webHelper and startUrl.
        setupWebView();
        ScanBtn.setOnClickListener(this);
        // The scan button stays hidden; scanning is reached through JsBridge.QRcode.
        ScanBtn.setVisibility(View.GONE);
    }

    /**
     * 加在网页要素控制的JS接口，JS 调用本地的方法可以调用这里的函数
     *
     */
    public class JsBridge {

        /*
         * 调用本地二维码扫描
         */
        @JavascriptInterface
        public void QRcode(String callbackFun) {
            // callbackFun is not used; the scan result comes back through onActivityResult and is
            // shown as a toast.
            startQrScan();
        }

        @JavascriptInterface
        public void getLocalSituation(String callbackFun) {
            // Each reply is built as "javascript:" + callback + "('value')", e.g. callback onLoc
            // with mode 3 gives "javascript:onLoc('3')"; posting moves loadUrl onto the UI thread,
            // which the WebView requires.
            final String resultStr = "javascript:" + callbackFun + "('"
                    + isLocationEnabled() + "')";

            webView.post(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl(resultStr);

                }
            });
        }

        @JavascriptInterface
        public void getLocalPressiom(String callbackFun) {
            final String resultStr = "javascript:" + callbackFun + "('"
                    + localPressiom() + "')";

            webView.post(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl(resultStr);

                }
            });
        }

        @JavascriptInterface
        public void getAllLocalData(String callbackFun) {
            // All three values come as one comma-joined string, e.g. "3,true,true" for mode,
            // permission and GPS provider, which the page must split.
            final String resultStr = "javascript:" + callbackFun + "('"
                    + isLocationEnabled() + "," + localPressiom() + "," +
                    isLocationEnabledNew() + "')";

            webView.post(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl(resultStr);

                }
            });
        }

        /**
         * 保存网页传来的登录信息（json格式）
         */
        @JavascriptInterface
        public void saveData(String stringsaveData) {
            // Pages that fail the check get no reply at all, not even a callback.
            if (!isTrustedPage()) return;
            Gson gson = new GsonBuilder().create();
            // Gson maps the JSON onto DataBean; nine fields are copied into a new UserBean, saved,
            // and set as the activity's user before the page is told to jump.
            LoginBean.DataBean dataBean = gson.fromJson(stringsaveData,LoginBean.DataBean.class);
            String id_token = dataBean.getId_token();
            String userName = dataBean.getUserName();
            String userId = dataBean.getUserId();
            String userType = dataBean.getUserType();
            String schoolId = dataBean.getSchoolId();
            String sysVersion = dataBean.getSysVersion();
            String gradeTypeVersionCode = dataBean.getGradeTypeVersion();
            String sex = dataBean.getSex();
            String organName = dataBean.getOrganName();
            UserBean userBean = new UserBean();
            userBean.setTOKEN(id_token);
            userBean.setUSERNAME(userName);
            userBean.setSCHOOLID(schoolId);
            userBean.setUSERID(userId);
            userBean.setUSERTYPE(userType);
            userBean.setSYS_VERSION(sysVersion);
            userBean.setSEX(sex);
            userBean.setORGANNAME(organName);
            userBean.setGradeTypeVersion(gradeTypeVersionCode);
            UserManager.getInstance().saveUser(HomeWebActivity.this, userBean);
            // The local variable shadows the field, so the field must be named through
            // HomeWebActivity.this.
            HomeWebActivity.this.userBean = userBean;
            userBean.getTOKEN();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:jumpUrl()");
                }
            });
        }

        @JavascriptInterface
        public void getLocalData(String key, String callbackFun) {
            if (!isTrustedPage()) return;

            String ret = UserManager.getInstance().getPreference(key);

            // A missing key replies with an empty string rather than the word null.
            if (ret == null) {
                ret = "";
            }
            // 转义取出的值，引号或换行不会截断回调脚本
            ret = ret.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");

            final String resultStr = "javascript:" + callbackFun + "('" + ret
                    + "')";

            webView.post(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl(resultStr);

                }
            });
        }

        @JavascriptInterface
        public void delLocalData(String key, String callbackFun) {
            if (!isTrustedPage()) return;

            // The callback is called with no arguments once the key is cleared.
            UserManager.getInstance().clearPreference(key);

            final String resultStr = "javascript:" + callbackFun + "()";

            webView.post(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl(resultStr);

                }
            });
        }


        @JavascriptInterface
        public void addLocalData(String key, String data, String callbackFun) {
            if (!isTrustedPage()) return;

            // The value is stored as given; the callback gets a fixed literal string, not the
            // stored value.
            UserManager.getInstance().putPreference(key, data);

            final String resultStr = "javascript:" + callbackFun + "('"
                    + "qweqweqwe" + "')";

            webView.post(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl(resultStr);

                }
            });
        }

        /**
         * 获取当前的版本号
         */
        @JavascriptInterface
        public void getVersionCode(final String callbackFun) {
            // Replies with the version name from AppUtils.getVersionName, quoted as a string.
            final String resultStr = "javascript:" + callbackFun + "('"
                    + AppUtils.getVersionName(HomeWebActivity.this) + "')";

            webView.post(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl(resultStr);

                }
            });
        }
        @JavascriptInterface
        public void versionCheck() {
            // Each call builds a new updater; no reply goes back to the page.
            AppUpdater appUpdater = new AppUpdater();
            appUpdater.checkUpdate(HomeWebActivity.this);
        }

        /**
         * 跳转到微信小程序
         *
         * @param userName 小程序原始id
         * @param path     小程序页面路径
         */
        @JavascriptInterface
        public void getMiniInfo(String userName, String path) {
            IWXAPI api = WXAPIFactory.createWXAPI(HomeWebActivity.this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            // Always opens the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            // 可选打开 开发版，体验版和正式版
            api.sendReq(req);

        }
    }

    /*
     * 保存参数值，Activity销毁/重启 的时候调用
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read back in initData.
        outState.putInt("showpage", pageIndex);
        outState.putInt("identity", identity);
    }

    //在Activity中处理Back事件
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Always returns false, so the key event is not consumed here and back presses reach
            // onKeyDown.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (webView.canGoBack()) {
                }
            }
            return false;
        }
    };

    //控制Back的等待时间
    public long lastBackTime = 0;
    public long backIntervalMs = 1000;

    /**
     * 重写Back事件，在间隔时间内连按两次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed here, so the WebView's own history is never walked back;
        // all other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            handleBackPress();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }

    }

    private void handleBackPress() {
        long now = System.currentTimeMillis();
        // Example: presses at 0 ms and 700 ms finish the activity, since 700 is within 1000; a
        // second press at 1500 ms only shows the toast again and restarts the window.
        if (now - lastBackTime > backIntervalMs) {
            lastBackTime = now;
            showToast("再按一次返回键退出应用");
        } else {
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermissions() {
        // Only permissions not yet granted are requested, with request code 0; the storage pair is
        // added only when both are missing, and nothing is requested when all are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionsList = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionIfNeeded(ArrayList<String> list, String permission) {
        // Returns true when the permission is granted or a rationale should be shown, adding
        // nothing; returns false after adding it to the list.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
            list.add(permission);
            return false;
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // Runs only when the WebView sits exactly on the index URL after the first load; the
        // posted cleanLocalStorage() call runs on a later pass of the UI loop, after the index
        // reload below has been issued.
        if (webView != null && WebUrls.getIndexUrl().equals(webView.getUrl()) && isFisrt) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:cleanLocalStorage()");
                }
            });
            webView.loadUrl(WebUrls.getIndexUrl());
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and network-receiver registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        unregisterNetReceiver();
    }

    private void loadIdentity() {

        identity = DKEApplication.Identity;

    }

    @Override
    public void netstatuChange(int newstatus) {
        // Repeated reports of the same status are ignored, so the push service is restarted only
        // on a real change.
        if (netStatus == newstatus)
            return;
        netStatus = newstatus;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ImPushService.class));//适配安卓8.0以上系统
        } else {
            //低于安卓8.0以下，走这里
            startService(new Intent(this, ImPushService.class));
        }

    }

    /**
     * 获取系统的定位模式
     *
     * @return 定位模式，读取失败时为0，安卓4.4以下为null
     */
    public Integer isLocationEnabled() {
        int locationMode = 0;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Returns the system LOCATION_MODE value, e.g. 0 for off and 3 for high accuracy.
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing setting also returns 0, which callers cannot tell apart from location
                // being off.
                return 0;
            }
        } else {
            return null;
        }


    }

    public Boolean isLocationEnabledNew() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, not network location.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void askForLocalPressiom() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //没有授予权限，来请求授权，这里一次性申请三个权限。
            Toast.makeText(this, "没有授予定位权限，请设置！", Toast.LENGTH_LONG).show();
            // When a rationale should be shown, only the toast appears; otherwise location and
            // both storage permissions are requested with code 12.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
            }
        }
    }

    public Boolean localPressiom() {
        // Reports true only when fine location is granted; coarse location alone counts as false.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return false;
        } else {

            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描二维码页面返回扫描结果
        if (RESULT_OK == resultCode && RequestCodes.QR_CODE == requestCode && data != null) {
            String qrCode = data.getExtras().getString("result");
            if (qrCode != null)
                showToast(qrCode);
        }
    }

    private void showQrResult(Intent intent) {

        String res = intent.getExtras().getString("qrContent");
        Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the scan button is handled; clicks from other views do nothing.
            case R.id.scanbtn:
                startQrScan();
                break;
        }
    }

    private void startQrScan() {
        // RequestCodes.QR_CODE is the code onActivityResult matches to pick out scan results.
        startActivityForResult(new Intent(mContext, QrCodeScanActivity.class),
                RequestCodes.QR_CODE);
    }

    //权限管理
    private void checkGpsStatus() {
        // Requests missing permissions from Android 6.0, then checks the location mode; below 4.4
        // the mode is null and the GPS check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //安卓6.0以上 动态请求权限
            requestLocationPermissions();
        }
        //判断GPS是否开启
        Integer locationMode;

        locationMode = isLocationEnabled();
        // Example: mode 2 (battery saving) with the GPS provider off shows the warning; mode 3
        // skips the check.
        if (locationMode != null && locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            if (!isLocationEnabledNew()) {
                //没开启GPS

                Toast.makeText(this, "未打开GPS定位功能，会影响定位的精确度,请在设置中打开", Toast.LENGTH_LONG).show();

            }
        }
    }


}
