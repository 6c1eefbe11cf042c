/*
 * Saves the long-pressed image on a worker thread. The hit-test extra is stored in currentUrl
 * first because saveBitmap derives the file name from it. A URL accepted by URLUtil.isValidUrl is
 * downloaded; anything else, such as a data: URL, is decoded as Base64 image data.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import android.webkit.URLUtil;

public class SaveImageTask implements Runnable {
    private final SaveImageCallback saveCallback;

    public SaveImageTask(SaveImageCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void run() {
        saveCallback.imageListener.outerActivity.currentUrl = saveCallback.hitTestResult.getExtra();//获取图片路径
        if (URLUtil.isValidUrl(saveCallback.imageListener.outerActivity.currentUrl)) {
            saveCallback.imageListener.outerActivity.url2bitmap(saveCallback.imageListener.outerActivity.currentUrl);
        } else {
            saveCallback.imageListener.outerActivity.saveDataUrlImage(saveCallback.imageListener.outerActivity.currentUrl);
        }
    }
}
