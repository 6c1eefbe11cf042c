/*
 * Long-press handler for the WebView. When the pressed element is an image, with or without a
 * link, it either asks for storage permissions or opens the image option dialog, whose save choice
 * runs SaveImageCallback. It returns true only for images, so other elements keep their default
 * long-press behaviour.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.WebView;

import app.dialog.ImageOptionDialog;

public class ImageLongClickListener implements View.OnLongClickListener {
    public final HtmlActivity2 outerActivity;

    public ImageLongClickListener(HtmlActivity2 outerActivity) {
        this.outerActivity = outerActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        final WebView.HitTestResult hitTestResult = outerActivity.webView.getHitTestResult();
        // 5：图片，8：带链接的图片
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (ContextCompat.checkSelfPermission(outerActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(outerActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Requests with code 1 and does nothing more; the user has to long-press again
                // after granting.
                ActivityCompat.requestPermissions(outerActivity, HtmlActivity2.storagePermissions, 1);
            } else {
                ImageOptionDialog imageOptionDialog = new ImageOptionDialog(outerActivity, new SaveImageCallback(this, hitTestResult));
                imageOptionDialog.show();
            }
            return true;
        }
        return false;
    }
}
