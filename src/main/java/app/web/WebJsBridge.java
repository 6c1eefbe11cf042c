/*
 * Exposes methods to page JavaScript running in either an android.webkit.WebView or the view held
 * in x5WebView, with both tied to the hosting activity. Methods that answer the page build a
 * javascript: URL that calls a page function, usually one whose name the caller passed, with one
 * quoted string or no argument. They then post loadUrl on the bound view, because bridge calls
 * arrive off the UI thread. Other methods store or clear preferences through UserManager, start
 * face or QR activities whose results return to the activity under RequestCodes, launch a mini
 * program, or start an update check. The location helpers feed the status strings sent back by
 * getAllLocalData and getLocalSituation.
 */
package app.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.qrcode.activity.QrCodeScanActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvetor.dkeducation.common.bean.LoginBean;
import com.obvetor.dkeducation.common.bean.UserBean;
import com.obvetor.dkeducation.framework.AbsBaseActivity;
import com.obvetor.dkeducation.module.dkeducation.face.FaceLivenessUploadActivity;
import com.obvetor.dkeducation.module.dkeducation.face.OfflineFaceLivenessActivity;

import app.helper.AppUtils;
import app.session.RequestCodes;
import app.session.UserManager;
import app.update.AppUpdater;

/**
 * 此类作为WebView的js 调用类 可在此写交互的method
 */
public class WebJsBridge {

    /**
     * Each constructor sets only one of the two views; when x5WebView is set, every callback
     * dispatch uses it first.
     */
    public WebView webView;
    public com.tencent.smtt.sdk.WebView x5WebView;
    /**
     * Starts the activities and supplies the Context for settings, permission and preference
     * calls.
     */
    public AbsBaseActivity activity;

    public WebJsBridge(com.tencent.smtt.sdk.WebView x5WebView, AbsBaseActivity activity) {
        this.x5WebView = x5WebView;
        this.activity = activity;
    }

    public WebJsBridge(WebView webView, AbsBaseActivity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * WebView的数据保存到本地
     * @param key 键值
     * @param string 值
     * @param str 回调方法名
     */
    @JavascriptInterface
    public void addLocalData(String key, String string, String str) {
        // The callback gets a fixed literal argument, not the stored value.
        String functionName = "javascript:" + str + "('qweqweqwe')";
        UserManager.getInstance().putPreference(key, string);

        // Posting runs loadUrl on the view's thread; if neither view is set, the value is still
        // stored but no callback runs.
        if (x5WebView != null) {
            x5WebView.post(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(functionName);
                }
            });
        } else if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(functionName);
                }
            });
        }
    }

    /**
     * 保存用户数据
     * @param info 用户数据JSON
     */
    @JavascriptInterface
    public void saveData(String info) {
        // Copies chosen fields from the parsed login JSON into a new UserBean, saves it through
        // UserManager, and then calls the page's jumpUrl() with no arguments.
        Gson gson = new GsonBuilder().create();

        LoginBean.DataBean loginBean = gson.fromJson(info, LoginBean.DataBean.class);
        String TOKEN = loginBean.getId_token();
        String USERNAME = loginBean.getUserName();
        String USERID = loginBean.getUserId();
        String USERTYPE = loginBean.getUserType();
        String SCHOOLID = loginBean.getSchoolId();
        String SYS_VERSION = loginBean.getSysVersion();
        String SEX = loginBean.getSex();
        String gradeTypeVersion = loginBean.getGradeTypeVersion();
        String ORGANNAME = loginBean.getOrganName();

        UserBean userBean = new UserBean();
        userBean.setTOKEN(TOKEN); // appToken 调接口使用参数
        userBean.setUSERNAME(USERNAME);// 用户姓名
        userBean.setSCHOOLID(SCHOOLID);// 学校ID
        userBean.setUSERID(USERID); // 用户id
        userBean.setUSERTYPE(USERTYPE); // 用户类型
        userBean.setSYS_VERSION(SYS_VERSION); // 系统版本
        userBean.setSEX(SEX); // 用户性别
        userBean.setORGANNAME(ORGANNAME); // 机构名称
        userBean.setGradeTypeVersion(gradeTypeVersion); // 体测年级版本

        UserManager.getInstance().saveUser(activity, userBean);
        String functionName = "javascript:jumpUrl()";

        if (x5WebView != null) {
            x5WebView.post(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(functionName);
                }
            });
        } else if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(functionName);
                }
            });
        }
    }

    /**
     * 人脸比对接口
     * @param url 比对地址
     */
    @JavascriptInterface
    public void faceCompare(String url) {
        startFaceCompare(url);
    }
    private void startFaceCompare(String url) {
        // The URL travels in the compareUrl extra; the outcome reaches the activity's result
        // handling under FACE_COMPARE, not this bridge.
        Intent intent = new Intent(activity, OfflineFaceLivenessActivity.class);
        intent.putExtra("compareUrl", url);
        activity.startActivityForResult(intent, RequestCodes.FACE_COMPARE);
    }

    /**
     * 扫描接口
     * @param url 未使用
     */
    @JavascriptInterface
    public void QRcode(String url) {
        // The url argument is ignored.
        startQrCodeScan();
    }
    private void startQrCodeScan() {
        Intent intent = new Intent(activity, QrCodeScanActivity.class);
        activity.startActivityForResult(intent, RequestCodes.QR_CODE);
    }

    /**
     * 人脸识别信息采集接口
     * @param url 比对地址
     */
    @JavascriptInterface
    public void faceUpload(String url) {
        startFaceUpload(url);
    }
    private void startFaceUpload(String url) {
        // Works like the compare flow but opens the upload activity and uses FACE_UPLOAD as the
        // request code.
        Intent intent = new Intent(activity, FaceLivenessUploadActivity.class);
        intent.putExtra("compareUrl", url);
        activity.startActivityForResult(intent, RequestCodes.FACE_UPLOAD);
    }

    /**
     * 获取当前的定位模式，API 19 以下返回 null
     */
    public @Nullable
    Integer getLocationMode(){
        // On API 19 and above this returns Settings.Secure.LOCATION_MODE, or 0 when that setting
        // is missing; below API 19 it returns null, which string concatenation renders as null.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            try {
                return  Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return 0;
            }
        }else {
            return null;
        }
    }

    /**
     * 获取当前GPS定位是否打开
     */
    public Boolean isGpsEnabled(){
        // Reports only whether the GPS provider is enabled, regardless of permission.
        LocationManager locMan = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if(!locMan .isProviderEnabled(LocationManager.GPS_PROVIDER)){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 获取当前是否打开定位权限
     */
    public Boolean hasLocationPermission() {
        // Checks fine location permission only.
        int check = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (check != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 取当前是否打开定位权限
     * @param string 回调方法名
     */
    @JavascriptInterface
    public void getLocalPressiom(String string) {
        String functionName = "javascript:" + string + "('"+hasLocationPermission()+"')";
    }

    /**
     * 拉起微信小程序
     * @param id 小程序原始id
     * @param path 页面路径
     */
    @JavascriptInterface
    public void getMiniInfo(String id,String path) {

        // Sends the launch request with the given original id and page path; nothing is reported
        // back to the page.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;// 填小程序原始id
        req.path = path;// 拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 从本地读取WebView保存的数据
     * @param key 键值
     * @param string 回调方法名
     */
    @JavascriptInterface
    public void getLocalData(String key, String string) {
        String str = UserManager.getInstance().getPreference(key);
        // A missing key is sent as an empty string.
        if(str==null){
            str ="";
        }
        // The value is escaped so that quotes or backslashes in it cannot end the JavaScript
        // string literal early.
        String functionName = "javascript:" + string + "('" + toJsStringContent(str) + "')";

        if (x5WebView != null) {
            x5WebView.post(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(functionName);
                }
            });
        } else if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(functionName);
                }
            });
        }
    }

    /**
     * Keeps ASCII letters and digits and writes every other UTF-16 unit as a four-hex-digit
     * Unicode escape, so a space becomes the six characters backslash, u, 0, 0, 2, 0; the result
     * is only meaningful inside a JavaScript string literal.
     */
    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void getVersionCode(final String string) {
        // Answers with the version name from AppUtils.getVersionName, not a numeric code.
        String str = AppUtils.getVersionName(activity);
        final String functionName = "javascript:" + string + "('" + str + "')";

        if (x5WebView != null) {
            x5WebView.post(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(functionName);
                }
            });
        } else if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(functionName);
                }
            });
        }
    }
    @JavascriptInterface
    public void versionCheck(){
        // Starts an update check on the activity; no callback reports its outcome to the page.
        new AppUpdater().checkUpdate(activity);
    }

    @JavascriptInterface
    public void delLocalData(String key, String callback) {
        UserManager.getInstance().clearPreference(key);
        // The callback is called with no arguments after the key has been cleared.
        String functionName = "javascript:" + callback + "()";

        if (x5WebView != null) {
            x5WebView.post(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(functionName);
                }
            });
        } else if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(functionName);
                }
            });
        }
    }
    
    @JavascriptInterface
    public void getAllLocalData(final String string) {
        // The answer has the form 3,true,false: location mode, fine-location permission and GPS
        // provider state; below API 19 the mode reads null.
        String str = getLocationMode() + "," + hasLocationPermission() + "," +isGpsEnabled();
        final String functionName = "javascript:" + string + "('" + str + "')";
        if (x5WebView != null) {
            x5WebView.post(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(functionName);
                }
            });
        } else if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(functionName);
                }
            });
        }
    }

    @JavascriptInterface
    public void getLocalSituation(String string) {
        // Sends only the location mode, such as 3, or null below API 19.
        String str = getLocationMode() + "";
        final String functionName = "javascript:" + string + "('" + str + "')";
        if (x5WebView != null) {
            x5WebView.post(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(functionName);
                }
            });
        } else if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(functionName);
                }
            });
        }
    }
}
