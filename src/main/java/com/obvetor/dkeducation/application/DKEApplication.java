/*
 * Prepares the app process at startup and keeps process-wide state in static fields. onCreate sets
 * up the X5 web kernel, saves the application context, creates and then opens the local database,
 * caches the default SharedPreferences and one shared editor, starts the image loader and
 * AppInitializer, then configures crash reporting and the ad SDK. The static context and
 * preference accessors return null until onCreate has run, and the user and socket stay null until
 * their setters are called.
 */
package com.obvetor.dkeducation.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import cj.mobile.CJMobileAd;
import cj.mobile.listener.CJInitListener;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.obvetor.dkeducation.common.bean.UserBean;

import app.fendetia.client.CometConnection;
import app.utils.AppInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.net.http.HttpConstants;
import app.session.UserManager;
import app.database.DatabaseHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class DKEApplication extends MultiDexApplication {
    /**
     * Null until the ad SDK calls its listener, then true or false; volatile so a write from the
     * callback thread is visible to other threads.
     */
    public static volatile Boolean adInitSuccess;
    public static Context appContext;
    /**
     * Filled by addActivity in insertion order; getActivityList returns this same list, not a
     * copy.
     */
    public static List<Activity> activityList = new LinkedList();
    public static CometConnection socketHelper = null;
    public static boolean mIsAgainLogin = true;
    public static UserBean userBean = null;
    public static int Identity = -1;

    public static SharedPreferences defaultSharedPreferences = null;
    /**
     * A single editor shared by all callers; edits made through it are written only when apply or
     * commit is called.
     */
    public static SharedPreferences.Editor defaultSharedPreferencesEditor = null;


    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Calls finish on each registered activity but does not empty the list; entries leave it only
     * through removeActivity.
     */
    public static void removeAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return defaultSharedPreferences;
    }

    public static SharedPreferences.Editor getDefaultSharedPreferencesEditor() {
        return defaultSharedPreferencesEditor;
    }

    public static UserBean getUserBean() {
        return userBean;
    }
    public static void setUserBean(UserBean userBean) {
        DKEApplication.userBean = userBean;
    }


    /**
     * 初始化X5内核
     */
    public void initX5Sdk() {
        // The callback only logs whether the X5 core loaded, so startup neither waits on nor
        // reacts to the result.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {


            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initX5Sdk();
        appContext = getApplicationContext();
        DatabaseHelper.createTables(getApplicationContext());
        DatabaseHelper.openDatabase(getApplicationContext());
        DKEApplication.defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        DKEApplication.defaultSharedPreferencesEditor = DKEApplication.defaultSharedPreferences.edit();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();

        ImageLoader.getInstance().init(config);
        AppInitializer.init(this);
        //初始化bugly
        initCrashReport();
        //初始化广告
        initAdSdk();


    }


    private void initCrashReport() {
        // 获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = readProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash upload is enabled for the process whose name equals the package name, or when the
        // name cannot be read. For package a.b, process a.b gives true, a.b:push gives false, and
        // a null name gives true.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);

    }

    private void initAdSdk() {
        //广告初始化
        CJMobileAd.privacyCompliance(this, true);
        //App应用列表权限
        boolean isCanUseAppList =  "true".equals(UserManager.getInstance().getPreference("isCanUseAppList"));
        // Only the exact stored string "true" enables it; a missing preference, "True" or anything
        // else gives false, and the literal-first equals tolerates null.
        CJMobileAd.isCanUseAppList(isCanUseAppList);

        Log.e("Yan", "初始化开始");
        // Init completes asynchronously, so adInitSuccess may still be null right after this call
        // returns.
        CJMobileAd.init(this, HttpConstants.adAppId, new CJInitListener() {
            @Override
            public void initFailed(String reason) {
                Log.e("Yan", "初始化失败," +
                        reason);
                adInitSuccess = false;
            }

            @Override
            public void initSuccess() {
                Log.e("Yan", "初始化成功");
                adInitSuccess = true;
            }
        });
        // cjdeviceId
        Log.e("cjdeviceId", CJMobileAd.getCJDeviceId(this));

        // Android 9.0 及以上为每个进程的WebView指定单独的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 each process gets its own WebView data directory suffix; the call throws
            // if WebView was already used in this process, and the exception is only printed so
            // startup continues.
            try {
                WebView.setDataDirectorySuffix(Application.getProcessName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * /proc/<pid>/cmdline separates arguments with NUL bytes and has no newline, so readLine
     * returns the whole content and trim strips leading and trailing NULs, which fall below
     * U+0020. Returns null if reading fails or the file is empty; the reader is closed on every
     * path.
     */
    public static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static CometConnection getSocketHelper() {
        return socketHelper;
    }

    public static void setHelper(CometConnection helper) {
        socketHelper = helper;
    }

    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static Boolean getAdInitSuccess() {
        return adInitSuccess;
    }

}
