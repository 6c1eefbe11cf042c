/*
 * Pending requests are held in two parallel lists, permissions asked and callback, at the same
 * index. requestPermissions adds a pair and asks the system. The screen must forward its
 * onRequestPermissionsResult here so the pair is removed and answered. Both methods are
 * synchronized on the one instance.
 */
package app.helper.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's one permission helper: asks for the permissions not yet granted, and answers each
 * request's callback when a screen forwards the result.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 200;
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    private final List<String[]> pendingPermissions = new ArrayList<>();
    private final List<PermissionCallback> pendingCallbacks = new ArrayList<>();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // When every permission is already granted, the callback runs at once and nothing is
        // asked. A null callback still triggers the system request but is never recorded.
        if (missing.isEmpty()) {
            if (callback != null) callback.onGranted();
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        if (callback != null) {
            pendingPermissions.add(asked);
            pendingCallbacks.add(callback);
        }
        ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
    }

    public synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        List<String> answered = Arrays.asList(permissions);
        // Walks backwards so that removing an entry does not shift entries not yet visited. One
        // result answers every pending request whose permissions all appear in it; a result for
        // CAMERA and STORAGE also answers a pending {CAMERA}. A request that no result covers
        // stays pending.
        for (int i = pendingPermissions.size() - 1; i >= 0; i--) {
            String[] asked = pendingPermissions.get(i);
            if (!answered.containsAll(Arrays.asList(asked))) continue;
            PermissionCallback callback = pendingCallbacks.remove(i);
            pendingPermissions.remove(i);
            String denied = null;
            for (String p : asked) {
                int k = answered.indexOf(p);
                // A permission with no result, or not granted, counts as denied, and when several
                // are denied the last one in asked order is reported. indexOf cannot return -1
                // here because containsAll has already passed.
                if (k >= grantResults.length || grantResults[k] != PackageManager.PERMISSION_GRANTED) denied = p;
            }
            if (denied == null) callback.onGranted();
            else callback.onDenied(denied);
        }
    }
}
