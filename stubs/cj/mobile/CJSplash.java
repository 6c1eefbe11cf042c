/*
 * Stand-in for the CJ ad SDK's splash slot (cj.mobile): an ad slot that never fills.
 */
package cj.mobile;

import android.app.Activity;
import android.view.ViewGroup;

import cj.mobile.listener.CJSplashListener;

public class CJSplash {
    public void loadAd(Activity activity, String posId, int width, int height, CJSplashListener listener) {
        listener.onError(posId, "no fill");
    }

    public void showAd(Activity activity, ViewGroup container) {
    }

    public void destroy() {
    }
}
