/*
 * Runs on the thread the WebView posts to after a location result: it stops the location helper,
 * logs the address and loads the prepared javascript call into the page.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import android.util.Log;

public class LocationLoadTask implements Runnable {

    private final String function;
    private final LocationCallback locationCallback;

    public LocationLoadTask(LocationCallback locationCallback, String function) {
        this.locationCallback = locationCallback;
        this.function = function;
    }

    @Override
    public void run() {
        //停止定位
        locationCallback.outerActivity.locationHelper.stop();
        Log.e("Rilan","定位成功"+locationCallback.outerActivity.address);
        locationCallback.outerActivity.webView.loadUrl(function);
    }
}
