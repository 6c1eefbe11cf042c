/*
 * Connects the image option dialog to saving. Choosing save starts a new thread running
 * SaveImageTask, which keeps the download and file writes off the UI thread, and uses the hit-test
 * result captured at long-press time.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import com.tencent.smtt.sdk.WebView;

import app.dialog.ImageOptionDialog;

public class SaveImageCallback implements ImageOptionDialog.OptionListener {
    public final WebView.HitTestResult hitTestResult;
    public final ImageLongClickListener imageListener;

    public SaveImageCallback(ImageLongClickListener imageListener, WebView.HitTestResult hitTestResult) {
        this.imageListener = imageListener;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onSaveImage() {
        new Thread(new SaveImageTask(this)).start();
    }
}
