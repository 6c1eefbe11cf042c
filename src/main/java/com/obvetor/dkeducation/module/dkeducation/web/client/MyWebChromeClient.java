/*
 * Handles HTML file inputs in a WebView by opening a chooser that offers image pickers plus a
 * camera capture, then hands the chosen file back to the page. The openFileChooser overloads and
 * onShowFileChooser store the page's callback and start the chooser with one of two request codes.
 * The host activity must route its result to mUploadMessage or mUploadMessageForAndroid5 to match
 * that code. Camera output goes to a timestamped path kept in photoPath, which is used when the
 * result has no data, and paths containing Chinese are first copied to an MD5-named file.
 */
package com.obvetor.dkeducation.module.dkeducation.web.client;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvetor.dkeducation.common.util.android.permission.PermissionsManager;
import com.obvetor.dkeducation.common.util.java.FileUtil;
import com.obvetor.dkeducation.common.util.java.Md5Utils;
import com.obvetor.dkeducation.common.util.java.StringUtil;

import app.util.date.FileStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyWebChromeClient extends WebChromeClient {
    /**
     * Callbacks waiting between the chooser launch and its result; null means nothing is pending,
     * and each is cleared once it has been answered.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5 = null;

    /**
     * Request codes for startActivityForResult; the activity compares its requestCode with these
     * to pick the matching result method.
     */
    public static int FILECHOOSER_RESULTCODE = 1;
    public static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public AppCompatActivity mActivity = null;
    /**
     * Overwritten each time a chooser opens, so a result is always paired with the most recent
     * camera path.
     */
    private String photoPath;
    private String fileName;

    public MyWebChromeClient(AppCompatActivity activity) {
        mActivity = activity;
    }

    //For Android  >= 3.0
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooserImpl(uploadMsg);
    }
    //For Android Version < 3.0
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooserImpl(uploadMsg);
    }
    //For Android  >= 4.1
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooserImpl(uploadMsg);
    }
    //for Android  >= 5.0
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that the app will answer filePathCallback, which
        // mUploadMessageForAndroid5 does, even with an empty array.
        openFileChooserImplForAndroid5(filePathCallback);
        return true;
    }
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // EXTRA_OUTPUT makes the camera write the image to this file, so its result usually
        // carries no data URI and getUploadMessageUri falls back to photoPath.
        Intent imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotoPathName())));
        Intent chooserIntent = Intent.createChooser(i, "请选择...");
        // Puts the camera next to the content pickers in one chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{imgIntent});
        mActivity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        // No listener is given and nothing waits for the grant; the chooser starts right away.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        },null);
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotoPathName())));
        Intent chooserIntent = Intent.createChooser(i, "请选择...");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{imgIntent});
        mActivity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    //for Android 3.0+
    public void mUploadMessage(Intent intent, int resultCode) {
        // Returns at once when no callback is pending, for example on a repeated result.
        if (null == mUploadMessage) {
            return;
        }
        Uri result = getUploadMessageUri(intent, resultCode);
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    // for Android 5.0+
    public void mUploadMessageForAndroid5(Intent intent, int resultCode) {
        if (null == mUploadMessageForAndroid5){
            return;
        }
        Uri result = getUploadMessageUri(intent, resultCode);
        // An empty array is passed on cancel or failure, so the page always gets an answer.
        if (result != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }
        mUploadMessageForAndroid5 = null;
    }
    //根据选择结果获取上传文件的uri，无返回数据时使用拍照路径
    private Uri getUploadMessageUri(Intent intent, int resultCode) {
        Uri result = null;
        // Any result code other than RESULT_OK gives null.
        if (resultCode == Activity.RESULT_OK) {
            // Having no data means the camera path was used, so the file at photoPath becomes the
            // result.
            if (intent == null || intent.getData() == null) {
                String imagePath = getNoChineseFilePath(photoPath);
                if (imagePath != null) {
                    result = Uri.fromFile(new File(imagePath));
                }
            } else {
                Uri uri = intent.getData();
                // Content URIs pass through unchanged; other schemes go through the path
                // conversion.
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    result = uri;
                } else {
                    String imagePath = getNoChineseFilePath(uri.getPath());
                    if (imagePath != null) {
                        result = Uri.fromFile(new File(imagePath));
                    }
                }
            }
        }
        return result;
    }
    /**
     * 以当前时间生成拍照保存路径
     */
    private String getPhotoPathName() {
        // Names have one-second resolution, so two captures within the same second share a file
        // name.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        Date date = new Date();
        String photoName = sf.format(date);
        fileName = photoName+".jpg";
        photoPath = FileUtil.genrateFilePath(this.mActivity)+"/"+fileName;
        return photoPath;
    }
    //获取无中文路径
    private String getNoChineseFilePath(String filePath) {
        // Only non-content paths that contain Chinese are copied. For example, ".../照片.jpg"
        // becomes "<md5 of path>.jpg" in the app's external Pictures folder, and a failed copy
        // returns null, which the page receives as an empty result.
        if (filePath != null && !filePath.startsWith("content") && StringUtil.isContainChinese(filePath)){
            String md5 = Md5Utils.md5(filePath);
            String fileName = md5+filePath.substring(filePath.lastIndexOf("."));
            File tempFile = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
            boolean result = FileStorage.copyFile(filePath, tempFile.getAbsolutePath());
            if (result && FileUtil.isExist(tempFile.getAbsolutePath())) {
                filePath = tempFile.getAbsolutePath();
            } else {
                filePath = null;
            }
        }
        return filePath;
    }


}
