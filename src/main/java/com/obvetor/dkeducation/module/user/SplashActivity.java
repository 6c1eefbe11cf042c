/*
 * Shows the launch screen for two seconds and then opens the login screen, asking for missing
 * runtime permissions in the meantime. On Android 6 and later it collects the location, storage
 * and phone state permissions not yet granted and requests them in one batch. It also asks
 * PermissionHelper for fine location. The timer runs however the permission dialogs are answered,
 * and the back key is swallowed so the splash cannot be left early.
 */
package com.obvetor.dkeducation.module.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.obvetor.dkeducation.framework.AbsBaseActivity;

import d.p.a.d.api.Api;
import shared.core.app.common.api.http.callback.BeanCallback;
import app.helper.IntentNavigator;
import app.helper.permission.PermissionHelper;

import java.util.ArrayList;

import okhttp3.Call;

public class SplashActivity extends AbsBaseActivity {

    /**
     * Handler created on the main thread with the activity; it runs the delayed jump to login.
     */
    public Handler handler = new Handler();

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionIfMissing(ArrayList<String> missingPermissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Android 6 permission check
            if (shouldShowRequestPermissionRationale(permission)) {
                missingPermissions.add(permission);
                return true;
            }
            else {
                missingPermissions.add(permission);
                return false;
            }
        }
        else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestRequiredPermissions() {
        // check permissions on Android 6 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> missingPermissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            addPermissionIfMissing(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermissionIfMissing(missingPermissions, Manifest.permission.READ_PHONE_STATE);

            // A single request is made with code 0, and nothing is requested when every permission
            // is already granted.
            if (missingPermissions.size() > 0) {
                requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 0);
            }
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are not acted on; the navigation timer proceeds either way.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestRequiredPermissions();
        
        // After 2000 ms this opens login and finishes the splash, so going back from login does
        // not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IntentNavigator.openLogin(SplashActivity.this);
                SplashActivity.this.finish();
            }
        }, 2000);

        PermissionHelper.getInstance().requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back, so the splash stays until the timer fires.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void test() {
        Api.get("", new BeanCallback() {
            @Override
            public void onResponse(Object o) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }
}
