/*
 * Stand-in for the Baidu location SDK (com.baidu.location), not served here and a device: while
 * started, each request reports the position the run set with setPosition (a fix of type
 * TypeCriteriaException when it set none) to the listeners, on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation position;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The device's position, as the run gives it. */
    public static void setPosition(BDLocation location) {
        position = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (!started) return;
        final BDLocation fix = position != null ? position
                : new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
            }
        });
    }
}
