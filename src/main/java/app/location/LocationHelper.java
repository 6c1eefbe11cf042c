package app.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** The page screen's positioning, over the location SDK's client. */
public class LocationHelper {
    private final LocationClient client;

    public LocationHelper(Context context) {
        client = new LocationClient(context.getApplicationContext());
    }

    public void setListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    /** Asks for a new fix; a stopped client is started again. */
    public void requestLocation() {
        if (!client.isStarted()) client.start();
        else client.requestLocation();
    }
}
