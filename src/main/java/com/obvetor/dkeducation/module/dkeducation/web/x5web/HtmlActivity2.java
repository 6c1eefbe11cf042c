/*
 * Hosts one X5 WebView screen and bridges it to native features. Page script calls methods on the
 * object registered as JsAnd, or navigates to app-scheme URLs that shouldOverrideUrlLoading
 * catches. Native code answers by loading "javascript:" URLs that call a named page function.
 * Results from the QR scanner, the face activities and the file chooser come back through
 * onActivityResult and become such calls. Public fields such as lastUrl, errorShown, callbackName
 * and the location values are read and written by the client, listener and task classes in this
 * package. initWebView must run before the JsCaller is built and the URL is loaded, because both
 * use webView.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.lib.qrcode.activity.QrCodeScanActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.LoginBean;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.framework.AbsBaseActivity;
import com.obvetor.dkeducation.module.dkeducation.face.FaceLivenessUploadActivity;
import com.obvetor.dkeducation.module.dkeducation.face.OfflineFaceLivenessActivity;

import app.net.http.Logger;
import app.session.RequestCodes;
import app.session.UserManager;
import app.helper.AppUtils;
import app.web.bridge.JsCaller;
import app.web.url.WebUrls;
import app.web.chooser2.FileChooserClient;
import app.update.AppUpdater;
import app.location.LocationHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HtmlActivity2 extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the request type; when it equals TYPE_MSG, initData also reads the "id"
     * extra into pendingId.
     */
    public static final String WEB_TYPE = "TYPE";
    public static final int TYPE_MSG = 1;
    public static final int TYPE_WEB = 1;
    public Context activityContext;
    public String intentUrl = "";
    /**
     * Message id from the launching intent, sent back as text for the getNewsId app URL; it is 0
     * when the extra is absent.
     */
    public int pendingId;
    /**
     * Name of the page function that receives location results; getGps overwrites it and
     * LocationCallback reads it, so only the most recent caller is answered.
     */
    public String callbackName = "setmap";
    public UserBean userBean;
    public JsCaller nativeHandler;
    public WebView webView;
    public FullscreenChromeClient chromeClient;
    public LocationHelper locationHelper;
    /**
     * True once getGps has started the location helper, so later getGps calls request a new
     * location instead of starting again; it is reset when the permission check fails.
     */
    public boolean locationPending;
    public Intent intent;
    public double longitude = 0.0;
    public double latitude = 0.0;
    public String address = "";
    /**
     * Set by the error and title callbacks and cleared only by tapping the error image; while it
     * is true, ErrorWebViewClient keeps the image visible after every page finish.
     */
    public Boolean errorShown = false;
    /**
     * Written by page callbacks and read by JsBridge methods, which the WebView may call on a
     * thread other than the UI thread; both the error reload and the isAppPage gates depend on it.
     */
    public volatile String lastUrl = "";

    /**
     * Image address from the long-press hit test; saveBitmap takes its last path segment as the
     * file name.
     */
    public String currentUrl;
    public ImageView errorImageView;
    /**
     * Time of the last back press that showed the exit hint; a second press within backInterval
     * milliseconds moves the task to the back.
     */
    public  long lastBackTime=0;
    public long backInterval =1000;//连续按两次返回键退出 应用的时间间隔


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html2_activity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        activityContext = this;
        // initUI runs first so that errorImageView exists before the web clients that show and
        // hide it are attached and the first load starts.
        initUI();
        initData();
        try {
            // Requests hardware acceleration for the window on API 11 and above; any exception is
            // swallowed so that the screen still opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        initEvent();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the superclass teardown, while the activity is still
        // alive.
        if (null != webView)
            webView.destroy();

        super.onDestroy();
    }

    /**
     * Sets up the WebView, reads the cached user, builds the JsCaller on that WebView and then
     * loads the intent URL; the deploy mode is changed only when a user is cached.
     */
    private void initData() {
        initWebView();
        userBean = DKEApplication.getUserBean();
        nativeHandler = new JsCaller(activityContext, webView);

        Intent intent = getIntent();
        int reqType = intent.getIntExtra(WEB_TYPE, -1);
        if(userBean!=null) {
            WebUrls.setDeployMode(userBean.getSYS_VERSION());
        }
        // Both branches read "url"; only a message request also carries an id.
        if (reqType == TYPE_MSG) {
            intentUrl = intent.getStringExtra("url");
            pendingId = intent.getIntExtra("id", 0);
        } else {
            intentUrl = intent.getStringExtra("url");
        }
        // The intent must carry a "url" extra, since intentUrl is dereferenced by the contains
        // checks that follow.
        webView.loadUrl(intentUrl);
        // startLocation only creates the helper and attaches its listener; getGps is what actually
        // starts locating.
        if(intentUrl.contains("sign")||intentUrl.contains("vueApp"))
        {
            startLocation();
        }
        startLocation();
    }


    private void initEvent() {
        setLeftViewClickListener(this);
    }

    private void initUI() {
        initTitleBar();
        errorImageView = (ImageView) findViewById(R.id.errorimg);
        // Reloads the URL last recorded by the page callbacks and clears errorShown, so the next
        // page finish keeps the image hidden.
        errorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(lastUrl);//重新加载页面
                errorShown = false;
                errorImageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Collects each denied permission (a result other than 0, PERMISSION_GRANTED). On Android 6.0
     * and above, it shows the settings dialog once if any denied permission no longer offers a
     * rationale. For example, results {0,-1} for fine and coarse location leave only coarse in the
     * list, and a false rationale for coarse opens the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断是否有权限拒绝
        if (grantResults.length > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    list.add(permissions[i]);
                }
            }
            if (!list.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0 以上系统
                    for (String item : list) {
                        if (!shouldShowRequestPermissionRationale(item)) {
                            showPermissionDialog();
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * Requested by ImageLongClickListener before an image can be saved; denial is handled in
     * onRequestPermissionsResult.
     */
    public static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private void initWebView() {
        webView = findViewById(R.id.webView);
        //设置TitleBar，用于显示网页标题
        chromeClient = new TitleChromeClient(this, this, webView);
        // TitleChromeClient adds title-based error detection on top of full-screen and
        // file-chooser handling; chromeClient is kept so that onActivityResult can route file
        // chooser results to it.
        webView.setWebChromeClient(chromeClient);
        //设置WebViewClient，用于处理各种通知、请求事件
        webView.setWebViewClient(new ErrorWebViewClient(this));
        configureWebSettings();
        // createInstance must come before getInstance, which expects the sync manager to exist
        // already.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        /**
         * ★★★★ 长按图片须要存储权限,已加上权限申请★★★★
         */
        webView.setOnLongClickListener(new ImageLongClickListener(this));
        // Downloads are handed to an external browsable app by viewing the URL; this screen stores
        // nothing itself.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

    }

    /**
     * 配置webview参数
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        // Turns on JavaScript, DOM storage, the app cache and geolocation, and keeps cache,
        // database and geolocation data in private app directories created by getDir with mode 0.
        WebSettings settings = webView.getSettings();
        //允许访问文件
        settings.setAllowFileAccess(true);
        //不保存密码
        settings.setSavePassword(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置支持缩放
        settings.setSupportZoom(true);
        //隐藏原生的缩放控件
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        //不支持多窗口
        settings.setSupportMultipleWindows(false);
        //开启应用缓存
        settings.setAppCacheEnabled(true);
        //设置开启DOM 存储功能
        settings.setDomStorageEnabled(true);
        //支持JavaScript
        settings.setJavaScriptEnabled(true);
        //开启定位支持
        settings.setGeolocationEnabled(true);

        // Long.MAX_VALUE removes any practical size cap on the app cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        settings.setAppCachePath(getDir("appcache", 0).getPath());
        settings.setDatabasePath(getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", 0)
                .getPath());

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages reach the bridge as window.JsAnd; every JsBridge method annotated
        // @JavascriptInterface is callable from script.
        webView.addJavascriptInterface(new JsBridge(), "JsAnd");
    }

    /**
     * Replaces any previous helper with a new one bound to LocationCallback; nothing is located
     * until getGps calls start().
     */
    private void startLocation() {
        locationHelper = new LocationHelper(this);
        locationHelper.setListener(new LocationCallback(this));
    }


    /**
     * Binds the base activity's title views, clears the title and shows the back button, whose
     * clicks reach onClick through initEvent.
     */
    private void initTitleBar()
    {
        bindViews(this);
        setTitleText("");
        setLeftButton(true, "返回", R.drawable.back);
    }

    /**
     * Explains how to enable permissions by hand, and its button opens this app's system details
     * page.
     */
    private void showPermissionDialog()
    {
        String packageName = getString(R.string.app_name);
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->" + packageName + "->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 12);
                    }
                }).show();
    }
    @Override
    public void onClick(View v) {

        // The title bar's left button steps back in web history, or closes the screen when there
        // is no history.
        if (v.getId() == R.id.left)
        {
            goBack(webView);
        }
    }

    public void goBack(WebView webView) {
        if (webView.canGoBack())
        {
            webView.goBack();
        } else
        {
            finish();
        }
    }


    /**
     * Script-callable bridge. Replies go back by posting a "javascript:callback(...)" load to the
     * WebView, because the WebView must be driven from its own thread rather than the bridge
     * thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void QRcode(String url) {
            // The url argument is unused; the scan result later calls the page's QRcode function
            // from onActivityResult.
            startQrScan();
        }

        /**
         * Remembers the callback name. Without location permission it answers '0' with a reason at
         * once and asks for the permission. Otherwise the first call starts the helper and later
         * calls request a new location; the outcome arrives through LocationCallback.
         */
        @JavascriptInterface
        public void getGps(String name) {
            //获取地理位置，结果通过传入的回调方法返回
            callbackName = name;

            //判断是否有定位权限
            if(!askForLocalPressiom())
            {
                locationPending = false;
                // Produces for example javascript:cb('0','...'), so the page receives two
                // arguments: a 0 status and a reason.
                final String function = "javascript:" + name + "('0','" + "未打开定位权限')";
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(function);
                    }
                });
            }else {
                if(locationPending) {
                    // 如果定位中则尝试请求位置
                    locationHelper.requestLocation();
                }else {
                    // 开始定位，现在位置未开始，下次执行定位
                    locationPending = true;
                    locationHelper.start();
                }
            }
        }


        /**
         * 获取定位开关、定位权限和GPS的状态
         * @param callbackName 回调的方法名
         */
        @JavascriptInterface
        public void getAllLocalData(String callbackName) {
            //为0则是gps未打开
            final String result = isLocationEnabled() + "," + localPressiom()+","+isLocationEnabledNew();
            // Sends one comma-joined string of location mode, fine-location permission and GPS
            // provider state, for example "3,true,true"; before KitKat the mode is null and
            // appears as "null".
            final String function = "javascript:" + callbackName + "('"+result+"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        }

        /**
         * 获取定位的开启情况
         * 0 已关闭
         * @param callbackName 回调的方法名
         */
        @JavascriptInterface
        public void getLocalSituation(String callbackName) {
            //为0则是gps未打开
            final String result = isLocationEnabled() + "";
            // Sends only the location mode; 0 means location is off or the setting could not be
            // read.
            final String function = "javascript:" + callbackName + "('"+result+"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        }



        /**
         * 获取定位的权限
         * @param callbackName 回调的方法名
         */
        @JavascriptInterface
        public void getLocalPressiom(String callbackName) {
            // Reports true or false from the fine-location permission alone, so a grant of coarse
            // location only reads as false.
            final String result = localPressiom() + "";
            final String function = "javascript:" + callbackName + "('"+result+"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        }

        /**
         * 人脸识别检测
         * @param requestUrl 请求网址
         */
        @JavascriptInterface
        public void faceCompare(String requestUrl) {
            // Runs only while lastUrl passes WebUrls.isAppPage; otherwise the call is dropped and
            // the page gets no reply.
            if (!WebUrls.isAppPage(lastUrl)) return;
            startOfflineFaceLiveness(requestUrl);
        }


        /**
         * 人脸识别采集上传
         * @param requestUrl 请求网址
         */
        @JavascriptInterface
        public void faceUpload(String requestUrl){
            // Uses the same page gate as faceCompare; the result returns through the page's
            // faceUpload function.
            if (!WebUrls.isAppPage(lastUrl)) return;
            startFaceUpload(requestUrl);
        }

        /**
         * APP获取当前版本号
         * @param callbackName 回调的方法名
         */
        @JavascriptInterface
        public void getVersionCode(String callbackName) {
            // Sends the version name from AppUtils as a single quoted string.
            String result = AppUtils.getVersionName(HtmlActivity2.this);
            final String function = "javascript:" + callbackName + "('"+result+"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        }

        /**
         * 检查版本更新
         */
        @JavascriptInterface
        public void versionCheck() {
            AppUpdater appUpdater = new AppUpdater();
            appUpdater.checkUpdate(HtmlActivity2.this);
        }


        /**
         * 存放本地数据
         * @param key  存放的key值。
         * @param value key对应的value
         * @param callbackName 回调的方法名
         */
        @JavascriptInterface
        public void addLocalData(String key,String value,String callbackName){
            // Stores the pair only for app pages, then calls the callback with no arguments to
            // signal completion.
            if (!WebUrls.isAppPage(lastUrl)) return;
            UserManager.getInstance().putPreference(key,value);
            final String function = "javascript:" + callbackName + "()";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        }

        /**
         * 清空本地数据
         * @param key 要清空的key
         * @param callbackName 回调的方法名
         */
        @JavascriptInterface
        public void delLocalData(String key,String callbackName)
        {
            // Removes the key only for app pages, then calls the callback with no arguments.
            if (!WebUrls.isAppPage(lastUrl)) return;
            UserManager.getInstance().clearPreference(key);
            final String function = "javascript:" + callbackName + "()";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        }

        /**
         * 获取本地存的key下的值
         * @param key
         * @param callbackName 回调的方法名
         */
        @JavascriptInterface
        public void getLocalData(String key,String callbackName)
        {
            if (!WebUrls.isAppPage(lastUrl)) return;
            String result=UserManager.getInstance().getPreference(key);
            // A missing key is sent as an empty string rather than the text null.
            if(result==null)
            {
                result="";
            }
            // 转义取出的值，引号或换行不会截断回调脚本
            result = result.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            // Backslashes are escaped first so that the backslashes added for quotes and line
            // breaks are not doubled; for example, a stored it's becomes it\'s inside cb('...').
            final String function = "javascript:" + callbackName + "('"+result+"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        }

        /**
         * 存放用户信息
         * @param content 用户信息，json格式
         */
        @JavascriptInterface
        public void saveData(String content){
            // Parses the page's JSON into a login data bean, copies its fields into a new
            // UserBean, saves it through UserManager and then calls the page's jumpUrl. If Gson
            // cannot parse the JSON it throws, so no user is saved and no jump happens.
            if (!WebUrls.isAppPage(lastUrl)) return;

            LoginBean.DataBean dataBean = new GsonBuilder().create().fromJson(content, LoginBean.DataBean.class);

            String TOKEN = dataBean.getId_token(); //id_token
            String USERNAME = dataBean.getUserName(); //username
            String USERID = dataBean.getUserId();    //用户Id
            String USERTYPE = dataBean.getUserType();  // 用户类型
            String SCHOOLID = dataBean.getSchoolId();  // 学校id
            String SYS_VERSION = dataBean.getSysVersion();  // 接入版本号
            String GRADETYPE = dataBean.getGradeTypeVersion();    // 年级类型
            String SEX = dataBean.getSex();    // 性别
            String mOrganName = dataBean.getOrganName();    // 机构名称


            // This local userBean shadows the activity field, so the field keeps the user read in
            // initData.
            UserBean userBean = new UserBean();
            userBean.setTOKEN(TOKEN);
            userBean.setUSERNAME(USERNAME);
            userBean.setSCHOOLID(SCHOOLID);
            userBean.setUSERID(USERID);
            userBean.setUSERTYPE(USERTYPE);
            userBean.setSYS_VERSION(SYS_VERSION);
            userBean.setSEX(SEX);
            userBean.setORGANNAME(mOrganName);
            userBean.setGradeTypeVersion(GRADETYPE);

            //信息保存
            UserManager.getInstance().saveUser(HtmlActivity2.this, userBean);
            userBean.getTOKEN();

            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:jumpUrl()");
                }
            });

        }

        /**
         * 通过全局小程序微信的原始id
         * @param userName 原始id
         * @param pathStr userName path 小程序页面
         */
        @JavascriptInterface
        public void getMiniInfo(String userName,String pathStr) {
            String APP_ID = "YOUR_WECHAT_APP_ID";
            // Creates an API handle on every call and sends a launch request for the mini program
            // with the given original id and page path.
            IWXAPI api = WXAPIFactory.createWXAPI(HtmlActivity2.this, APP_ID);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = pathStr;  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 0;// 正式版
            api.sendReq(req);
        }
    }



    /**
     * Returns true when either fine or coarse location is granted. When neither is granted, it
     * shows a toast, requests both with code 12 and returns false, so getGps reports failure now
     * and the page must call again after the grant.
     */
    public boolean askForLocalPressiom() {
        //判断是否已经授予权限，如果之前已经授予权限，就跳过等待授权的界面
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)&&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this,"没有授予定位权限，请设置！",Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 12);
            return false;
        }
        return true;
    }

    /**
     * Dispatches by request code. File chooser results go to chromeClient, while QR and face
     * results become calls to the page functions QRcode, faceCompare and faceUpload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == FileChooserClient.requestChoose) {
            chromeClient.onSingleResult(data, resultCode);
        } else if (requestCode == FileChooserClient.requestCapture) {
            chromeClient.onMultiResult(data, resultCode);
        } else if (requestCode == RequestCodes.QR_CODE) {
            // When the scanner returns no data, the page receives QRcode('').
            String qrContent = "";
            if (data != null) {
                qrContent = getQrContent(data);
            }
            if (qrContent != null) {
                // 转义扫码内容，避免其被当作脚本执行
                qrContent = qrContent.replace("\\", "\\\\").replace("'", "\\'");
            }

            final String function = "javascript:QRcode('"+qrContent+"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        } else if(requestCode == RequestCodes.FACE_COMPARE){
            String result = "";
            if (data != null) {
                // A missing compareResult extra leaves result null, which reaches the page as the
                // text 'null'.
                result = data.getStringExtra("compareResult");
            }
            final String function = "javascript:faceCompare('"+result+"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        } else if(requestCode == RequestCodes.FACE_UPLOAD){
            String result = "";
            if (data != null) {
                // Handled the same way as the compare result, but it calls the page's faceUpload
                // function.
                result = data.getStringExtra("compareResult");
            }
            final String function = "javascript:faceUpload('"+result+"')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(function);
                }
            });
        }
    }

    /**
     * Reads Settings.Secure.LOCATION_MODE on API 19 and above, where 0 means off and higher values
     * are the on modes; an unreadable setting gives 0 and older APIs give null.
     */
    public Integer isLocationEnabled() {
        int locationMode = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return locationMode;
            }
            return locationMode;

        } else {
            return null;
        }


    }
    /**
     * 通过LocationManager判断GPS是否开启
     * @return 开启true 关闭false
     */
    public Boolean isLocationEnabledNew() {
        // Checks only the GPS provider, so a device with network-only location reports false.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // 判断GPS是否正常启动
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * 判断是否有定位权限
     */
    public Boolean localPressiom() {
        // Counts fine location only, unlike askForLocalPressiom, which also accepts coarse
        // location.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }
    
    
    private void startQrScan() {
        Intent intent = new Intent(activityContext, QrCodeScanActivity.class);
        // The result arrives in onActivityResult under RequestCodes.QR_CODE.
        startActivityForResult(intent, RequestCodes.QR_CODE);
    }

    /**
     * The returned intent must carry extras; the scanned text is under the "qrContent" key.
     */
    private String getQrContent(Intent intent) {
        Bundle bundle = intent.getExtras();
        return bundle.getString("qrContent");
    }

    /**
     * activity跳转
     */
    private void startOfflineFaceLiveness(String compareUrl)
    {
        // Passes the URL given by the page as compareUrl; the outcome returns as the compareResult
        // extra under FACE_COMPARE.
        Intent intent = new Intent(activityContext, OfflineFaceLivenessActivity.class);
        intent.putExtra("compareUrl", compareUrl);
        startActivityForResult(intent, RequestCodes.FACE_COMPARE);
    }
    private void startFaceUpload(String compareUrl)
    {
        // Same pattern as the compare launch, with its result returning under FACE_UPLOAD.
        Intent intent = new Intent(activityContext, FaceLivenessUploadActivity.class);
        intent.putExtra("compareUrl", compareUrl);
        startActivityForResult(intent, RequestCodes.FACE_UPLOAD);
    }

    /**
     * Handles navigation. App-scheme URLs recognised by JsCaller are consumed as native commands
     * and never loaded; other URLs load normally, after a permission hint for sign pages. It also
     * records lastUrl at page start and mirrors the page title into the title bar.
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (nativeHandler.isAppUrl(url)) {
                // The command is the URL without its app prefix and is matched case-insensitively;
                // an unknown command is still consumed by the return true below.
                String local = nativeHandler.stripUrlPrefix(url);
                if (local.equalsIgnoreCase("requestToken")) {
                    // requestToken answers only when a user is cached, while requestForAndroid
                    // passes userBean even when it is null.
                    if (null != userBean)
                        nativeHandler.sendTokenCallBack(userBean);
                } else if (local.equalsIgnoreCase("requestForAndroid")) {
                    nativeHandler.sendTokenForCallBack(userBean);
                } else if (local.equalsIgnoreCase("toMainTabMsg")) {
                    nativeHandler.postToMsgTab();
                } else if (local.equalsIgnoreCase("getLocalSituation")) {
                    nativeHandler.sendLocalSituation(isLocationEnabled());
                } else if (local.equalsIgnoreCase("getNewsId")) {
                    nativeHandler.sendIdCallBack("" + pendingId);
                } else if (local.equalsIgnoreCase("removeData")) {
                    // Logs the user out, then lets the page navigate itself through jumpUrl.
                    UserManager.getInstance().logout(HtmlActivity2.this);
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:jumpUrl()");
                        }
                    });
                }else if(local.equalsIgnoreCase("finishWebview")){
                    finish();
                } else if(local.equalsIgnoreCase("askForLocal"))
                {
                    // Warns when neither location permission is granted, then askForLocalPressiom
                    // shows its own toast and requests both.
                    if (((ContextCompat.checkSelfPermission(HtmlActivity2.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)&&
                            (ContextCompat.checkSelfPermission(HtmlActivity2.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
                        showToast("未授权定位权限,可能会影响签到功能");
                    }
                    askForLocalPressiom();//弹出提示
                }
                return true;
            }
            //签到页面需要定位权限，未授权时给出提示
            if(url.startsWith(WebUrls.BASE_URL))
            {
                // Warns if either permission is missing, which is stricter than askForLocal, where
                // the warning needs both to be missing.
                if(url.contains("sign.html")||url.contains("sign1_and.html"))
                {
                    if (ContextCompat.checkSelfPermission(HtmlActivity2.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(HtmlActivity2.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        showToast("未授权定位权限,将影响签到定位功能，请设置");
                    }
                }
            }
            Logger.log(url);
            // Returning the superclass result lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Recording the URL at page start means the bridge's isAppPage checks already see the
            // new page while it loads.
            lastUrl = url;
            setTitleText(webView.getTitle());
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            setTitleText(webView.getTitle());

        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            super.doUpdateVisitedHistory(webView, url, isReload);
        }
    }

    /**
     * 监听返回键，用作返回上一页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On vueApp pages, a title containing 首页 starts the double-press exit, and otherwise
        // history steps back. On other pages that have history, the page's backForApp function
        // takes over, except when the default back handling applies.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://点击了返回键
                String indexUrl=webView.getUrl();

                if(indexUrl!=null&&indexUrl.contains("vueApp"))
                {
                    String title=webView.getTitle();
                    if(!TextUtils.isEmpty(title)) {
                        if (title.contains("首页")) {

                            handleBackPress();

                            return true;
                        }
                    }
                    if(webView!=null&&webView.canGoBack()){ // 表示按返回键 时的操作
                        webView.goBack(); // 后退
                        return true; // 已处理
                    }
                    return  super.onKeyDown(keyCode, event);

                }

                if(webView!=null&&webView.canGoBack()){ // 表示按返回键 时的操作
                    // True when exactly one step back is possible but not two, meaning the current
                    // page is the second history entry; the default back handling then runs.
                    if(webView.canGoBackOrForward(-1)&&!webView.canGoBackOrForward(-2))//说明到跟节点了，回跳
                    {
                        return super.onKeyDown(keyCode, event);
                    }
                    // The page's backForApp decides where to go; the WebView history is left
                    // untouched here.
                    webView.loadUrl("javascript:backForApp()");
                    return true; // 已处理
                }else{
                    return super.onKeyDown(keyCode, event);
                }
        }
        return  super.onKeyDown(keyCode, event);
    }
    /**
     * The first press records the time and shows a hint; a press within backInterval later moves
     * the task to the back without finishing it. For example, presses at 0 and 800 ms send the
     * task back, while presses at 0 and 1500 ms only show the hint twice.
     */
    private void handleBackPress() {

        long v = System.currentTimeMillis();
        if (v - lastBackTime > backInterval) {
            lastBackTime = v;
            showToast("再按一次返回键退出应用");
        } else {
            moveTaskToBack(true);
        }
    }


    /**
     * Adds full-screen view support to the file chooser client. onShowCustomView swaps the view
     * with id webView out of its parent for the page's custom view, and onHideCustomView tells the
     * page the view is hidden and puts the WebView back.
     */
    public class FullscreenChromeClient extends FileChooserClient {

        public View customView;
        public View contentView;
        public IX5WebChromeClient.CustomViewCallback customViewCallback;

        public FullscreenChromeClient(AppCompatActivity context) {
            super(context);
        }

        public FullscreenChromeClient(AppCompatActivity context, WebView webView) {
            super(context, webView);
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // The view with id webView is looked up again and cast to FrameLayout, so that cast
            // must hold for its class.
            FrameLayout webContainer = (FrameLayout) findViewById(R.id.webView);
            ViewGroup parent = (ViewGroup) webContainer.getParent();
            parent.removeView(webContainer);
            // The custom view is added at the end of the parent's children with default layout
            // parameters.
            parent.addView(view);
            customView = view;
            contentView = webContainer;
            customViewCallback = callback;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            // Relies on the parent that onShowCustomView used; contentView is re-added at the end
            // of the children, not at its former index.
            if (customView != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(contentView);
            }
        }



    }

    /**
     * 保存网络图片
     * @param url 地址
     */
    public void url2bitmap(final String url)
    {
        // Downloads and decodes the image, so it must run off the UI thread, as SaveImageTask
        // does. A stream that does not decode to a bitmap is ignored silently. Any exception,
        // including a URL whose connection is not HTTP, is reported to the crash service and shown
        // as a failure toast on the UI thread.
        Bitmap webBitmap;
        try {
            URL getUrl= new URL(url);
            URLConnection conn = getUrl.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            int fileLength = httpConn.getContentLength();
            conn.connect();
            InputStream inputstream = conn.getInputStream();
            BufferedInputStream bInputStream = new BufferedInputStream(inputstream);
            webBitmap = BitmapFactory.decodeStream(bInputStream);
            bInputStream.close();
            inputstream.close();
            if(null != webBitmap)
            {
                saveBitmap(webBitmap);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activityContext,"保存失败",Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * 保存文件
     */
    private void saveBitmap(Bitmap bmp) {
        // A timestamp-based name is made into a directory on external storage, and the file inside
        // it takes the last path segment of currentUrl; for example, .../a/b/pic.png is saved as
        // pic.png.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("SZS_yyyyMMddHHmmss", Locale.getDefault());
        String timeStr = simpleDateFormat.format(new Date());
        File dirs = new File(Environment.getExternalStorageDirectory(), timeStr + ".jpg");
        if(!dirs.exists())
        {
            dirs.mkdir();
        }
        String[] paths = currentUrl.split("/");
        String fileName = paths[paths.length-1];//图片名称
        File file = new File(dirs,fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Always writes JPEG at quality 100, whatever the source format was.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            //用广播通知相册进行更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activityContext,"保存成功",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activityContext,"保存失败",Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }

    }
    /**
     * 将base64图片保存到本地相册
     * @param imgData base64
     */
    boolean saveDataUrlImage(String imgData) {
        // Everything up to and including the first comma is dropped, so data:image/png;base64,AAAA
        // keeps AAAA; a string with no comma gives indexOf -1 and is kept whole.
        imgData = imgData.substring(imgData.indexOf(",") + 1, imgData.length());// 去掉图片base64码前面部分
        String picDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;// 图片保存路径
        // The file name is the current time in milliseconds plus .png, under DCIM/Camera; that
        // directory must already exist for the write to succeed. The method returns true only when
        // the write succeeds.
        File saveFile = new File(picDir, System.currentTimeMillis() + ".png");
        String saveName = saveFile.toString();
        byte[] bytes = Base64.decode(imgData, Base64.DEFAULT);// 将base64解码
        for (int i = 0; i < bytes.length; i++) {
            // 调整数据
            if (bytes[i] < 0) {
                bytes[i] += 256;
            }
        }
        try {
            OutputStream fos = new FileOutputStream(saveName);
            fos.write(bytes);
            fos.flush();
            fos.close();
            //更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile));
            activityContext.sendBroadcast(intent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activityContext,"保存成功",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }



}
