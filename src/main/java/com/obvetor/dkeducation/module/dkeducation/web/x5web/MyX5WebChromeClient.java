/*
 * Answers a web page's file-input requests by launching a camera, gallery or document picker for
 * result, then turning the returned intent into a Uri for the WebView's pending callback. The
 * legacy openFileChooser overloads store a single-Uri callback and launch with
 * FILECHOOSER_RESULTCODE. onShowFileChooser stores a Uri-array callback and launches with
 * FILECHOOSER_RESULTCODE_FOR_ANDROID_5. The callbacks are answered only through the public
 * mUploadMessage* methods, so the host activity's result handling has to call the one that matches
 * the request code. Each launch creates a fresh timestamped photo path in photoPath, which result
 * handling reads when a camera capture returns no data.
 */
package com.obvetor.dkeducation.module.dkeducation.web.x5web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.obvetor.dkeducation.common.util.android.permission.PermissionsManager;
import com.obvetor.dkeducation.common.util.java.FileUtil;
import com.obvetor.dkeducation.common.util.java.Md5Utils;
import com.obvetor.dkeducation.common.util.java.StringUtil;

import app.util.date.FileStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyX5WebChromeClient extends WebChromeClient {

    /**
     * This is set on each onShowFileChooser launch and cleared once a result is delivered, so a
     * repeated result for the same request is ignored.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private ValueCallback<Uri> mUploadMessage;
    public static int FILECHOOSER_RESULTCODE = 1;
    public static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public AppCompatActivity mActivity;
    /**
     * Holds the latest path from getPhotoPathName, and the camera writes here through
     * EXTRA_OUTPUT.
     */
    private String photoPath;
    private String fileName;
    /**
     * This is null with the single-argument constructor, and then every URL check is skipped and
     * the chooser branches run.
     */
    private WebView webView;

    public MyX5WebChromeClient(AppCompatActivity activity, WebView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }

    public MyX5WebChromeClient(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    /**
     * All three overloads share one path and ignore the accept type and capture arguments.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooserImpl(uploadFile);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        openFileChooserImpl(uploadFile);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooserImpl(uploadFile);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        // The chooser opens only if the camera permission and both storage permissions are already
        // granted.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openFileChooserImplForAndroid5(filePathCallback, fileChooserParams);
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                    , null
            );
            // Without permissions, the callback is answered with null at once, so this attempt
            // yields no file while the permissions are being requested.
            filePathCallback.onReceiveValue(null);
        }


        // Returning true tells the WebView that this client has taken over the callback.
        return true;
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadFile) {
        mUploadMessage = uploadFile;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getPhotoPathName also updates photoPath, which getUploadMessageUri reads when the camera
        // returns no data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(new File(getPhotoPathName())));

        Intent openableIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openableIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openableIntent.setType("image/*");

        // A page whose URL contains one of the listed fragments gets the camera only; any other
        // page gets an image picker with the camera offered alongside it.
        if (webView != null && webView.getUrl().contains("sign.html")) {
            mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        } else if (webView != null && webView.getUrl().contains("student/sign1_and")) {
            mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        } else if (webView != null && webView.getUrl().contains("student/sign1")) {
            mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        } else if (webView != null && webView.getUrl().contains("student/checkIn")) {
            mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        } else {
            Intent chooser = Intent.createChooser(openableIntent, "请选择...");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
            mActivity.startActivityForResult(chooser, FILECHOOSER_RESULTCODE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg, FileChooserParams params) {
        // The branches are checked in order: listed page URLs go straight to the camera; an empty
        // first accept type opens a document picker; otherwise an image chooser with the camera
        // opens, or the camera alone when capture is requested.
        mUploadMessageForAndroid5 = uploadMsg;

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo path is generated even when the camera is not launched, so photoPath always
        // reflects this latest call.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(new File(getPhotoPathName())));
        if (webView != null && webView.getUrl().contains("sign.html")) {
            mActivity.startActivityForResult(cameraIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        } else if (webView != null && webView.getUrl().contains("student/sign1")) {
            mActivity.startActivityForResult(cameraIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        } else if (webView != null && webView.getUrl().contains("student/sign1_and")) {
            mActivity.startActivityForResult(cameraIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        } else if (webView != null && webView.getUrl().contains("student/checkIn")) {
            mActivity.startActivityForResult(cameraIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        } else if (params.getAcceptTypes().length > 0 && TextUtils.isEmpty(params.getAcceptTypes()[0])) {
            // 选择文档或图片
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            String[] mimeTypes = {
                    MimeType.PDF,
                    MimeType.DOC,
                    MimeType.DOCX,
                    MimeType.TEXT,
                    MimeType.PPT,
                    MimeType.PPTX,
                    MimeType.XSL,
                    MimeType.XSLX,
                    MimeType.ZIP,
                    MimeType.ZIP7Z,
                    MimeType.JPG,
                    MimeType.PNG,
                    MimeType.GIF};
            intent.setType("application/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            // The action is switched after the intent is built, so the system document picker
            // handles the request, not ACTION_GET_CONTENT.
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        } else {
            // isCaptureEnabled follows the input's capture attribute, and only when it is off can
            // the user choose between the gallery and the camera.
            if (!params.isCaptureEnabled()) {
                // 选择图片或拍照
                Intent openableIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openableIntent.addCategory(Intent.CATEGORY_OPENABLE);
                openableIntent.setType("image/*");
                Intent chooser = Intent.createChooser(openableIntent, "请选择...");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
                mActivity.startActivityForResult(chooser, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
            } else {
                // 拍照
                mActivity.startActivityForResult(cameraIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
            }
        }
    }


    public Uri getUri(File file) {
        Uri shareUri;
        if (Build.VERSION.SDK_INT >= 24) {
            shareUri = FileProvider.getUriForFile(mActivity, "com.obvetor.dkeducation.fileProvider", file);
        } else {
            shareUri = Uri.fromFile(file);
        }
        return shareUri;
    }

    public void mUploadMessage(Intent data, int resultCode) {

        if (null == mUploadMessage) {
            return;
        }
        Uri result = getUploadMessageUri(data, resultCode);
        // The result may be null after a cancel or a failed path copy; clearing the field
        // afterwards drops any later duplicate result.
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    public void mReduceUploadMessage(Intent data, int resultCode) {

        if (null == mUploadMessage) {
            return;
        }
        // The body matches mUploadMessage; unlike the array variant, it does not pass the result
        // through saveImageToRecond.
        Uri result = getUploadMessageUri(data, resultCode);
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void mUploadMessageForAndroid5(Intent data, int resultCode) {

        if (null == mUploadMessageForAndroid5) {
            return;
        }
        Uri result = getUploadMessageUri(data, resultCode);

        // A null result is delivered as an empty array, not as null.
        if (result != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }

        mUploadMessageForAndroid5 = null;
    }


    /**
     * Re-encodes a jpg, png, jpeg or bmp file as a JPEG in a new timestamped file and returns that
     * file's Uri. A null result stays null, other extensions are returned unchanged, and a write
     * failure returns the input.
     */
    public Uri saveImageToRecond(Uri result) {
        if (result == null) {
            return null;
        }

        String rType = StringUtil.spiltImageNameType(result.getPath());
        if (!rType.equals("jpg") && !rType.equals("png") && !rType.equals("jpeg") && !rType.equals("bmp")) {
            return result;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(result.getPath());
        // getPhotoPathName overwrites photoPath and fileName here as well.
        File photoFile = new File(getPhotoPathName());
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        //对将要保存的图片进行压缩
        try (FileOutputStream fos = new FileOutputStream(photoFile)) {
            // Quality 40 out of 100 trades detail for size, and the output is JPEG even when the
            // input is png or bmp.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        result = Uri.fromFile(photoFile);
        return result;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void mReduceUploadMessageForAndroid5(Intent data, int resultCode) {
        if (null == mUploadMessageForAndroid5) {
            return;
        }

        Uri result = getUploadMessageUri(data, resultCode);

        // Compression runs before delivery, so the page receives the smaller copy.
        result = saveImageToRecond(result);

        if (result != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }

        mUploadMessageForAndroid5 = null;
    }


    public static class MimeType {
        public static final String PDF = "application/pdf";
        public static final String DOC = "application/msword";
        public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        public static final String TEXT = "text/plain";
        public static final String PPT = "application/vnd.ms-powerpoint";
        public static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        public static final String XSL = "application/vnd.ms-excel";
        public static final String XSLX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        public static final String ZIP = "application/zip";
        public static final String ZIP7Z = "application/x-7z-compressed";
        public static final String JPG = "image/jpeg";
        public static final String PNG = "image/png";
        public static final String GIF = "image/gif";
    }

    private Uri getUploadMessageUri(Intent data, int resultCode) {
        Uri result = null;
        String path = null;

        // Any result code other than RESULT_OK yields null.
        if (Activity.RESULT_OK == resultCode) {
            // 没有data是拍照
            if (data == null || data.getData() == null) {
                // photoPath comes from the most recent launch, so a second launch before this
                // result arrives would point it at the wrong file.
                path = getNoChineseFilePath(photoPath);
                if (path != null) {
                    result = Uri.fromFile(new File(path));
                }
            } else {
                Uri resultUri = data.getData();
                // A content Uri is passed through unchanged because it has no plain file path to
                // copy.
                if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(resultUri.getScheme())) {
                    result = resultUri;
                } else {
                    // 选择文件
                    path = getNoChineseFilePath(resultUri.getPath());
                    if (path != null) {
                        result = Uri.fromFile(new File(path));
                    }
                }
            }
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoPathName() {
        // The name has one-second resolution, so two calls within the same second produce the same
        // path.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-ddHHmmss");

        fileName = sDateFormat.format(new Date()) + ".jpg";
        photoPath = FileUtil.genrateFilePath(mActivity) + "/" + fileName;
        return photoPath;
    }

    /**
     * 不带中文的文件地址
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getNoChineseFilePath(String path) {
        // Null, content-prefixed and Chinese-free paths are returned as given.
        if (path != null && !path.startsWith("content") && StringUtil.isContainChinese(path)) {
            // The target name is the MD5 of the source path plus its extension, for example a path
            // ending in 照片.png becomes <md5>.png, so the same source always maps to the same copy.
            String name = Md5Utils.md5(path) + path.substring(path.lastIndexOf("."));
            File file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
            // If the copy fails or the copied file is not found, null is returned and the caller
            // delivers no Uri.
            if (FileStorage.copyFile(path, file.getAbsolutePath()) && FileUtil.isExist(file.getAbsolutePath())) {
                path = file.getAbsolutePath();
            } else path = null;
        }
        return path;
    }
}
