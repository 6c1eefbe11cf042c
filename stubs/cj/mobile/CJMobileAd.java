/*
 * Stand-in for the CJ ad SDK (cj.mobile), an ad service that is not served: the SDK starts and
 * reports success, but no ad ever fills (see CJSplash).
 */
package cj.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cj.mobile.listener.CJInitListener;

public class CJMobileAd {
    public static void privacyCompliance(Context context, boolean agreed) {
    }

    public static void isCanUseAppList(boolean canUse) {
    }

    public static void init(Context context, String appId, final CJInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initSuccess();
            }
        });
    }

    public static String getCJDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID) + "";
    }
}
