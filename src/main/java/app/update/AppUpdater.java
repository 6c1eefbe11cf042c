/*
 * Fetches the newest version from the server, compares it part by part with the installed version
 * name, and when it is higher shows a dialog whose consent starts UpdateAppService. Control goes
 * from checkUpdate to the reply callback, then to isNewer, then to offer. Any failure to read the
 * reply ends quietly, with no dialog.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.obvetor.dkeducation.service.update.UpdateAppService;

import org.json.JSONObject;

import app.helper.AppUtils;
import d.p.a.d.api.Api;
import shared.core.app.common.api.http.callback.BeanCallback;

/**
 * Asks the server for the newest version ({"versionName", "desc"}); when it is newer than the
 * installed one, offers the update and starts UpdateAppService on consent.
 */
public class AppUpdater {
    public void checkUpdate(final Activity activity) {
        Api.get(Api.VERSION_PATH, null, new BeanCallback<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject reply = new JSONObject(body);
                    // getString throws when "versionName" is missing, and the catch below then
                    // offers nothing. optString gives "" for a missing "desc", so the dialog still
                    // shows without a description.
                    String latest = reply.getString("versionName");
                    if (isNewer(latest, AppUtils.getVersionName(activity))) {
                        offer(activity, latest, reply.optString("desc"));
                    }
                } catch (Exception e) {
                    // an unreadable reply offers no update
                }
            }
        });
    }

    /** Compares dotted version names number by number. */
    public static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts count as 0 and parts compare as integers: "1.10" beats "1.9" because
            // 10 > 9, while "1.2" and "1.2.0" are equal and give false. A non-numeric part throws
            // NumberFormatException, which checkUpdate's catch swallows.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private void offer(final Activity activity, String version, String desc) {
        new AlertDialog.Builder(activity).setTitle("发现新版本 " + version).setMessage(desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent service = new Intent(activity, UpdateAppService.class);
                        // From Android 8.0 on, the service is started as a foreground service;
                        // earlier versions use a plain start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.startForegroundService(service);
                        else activity.startService(service);
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
