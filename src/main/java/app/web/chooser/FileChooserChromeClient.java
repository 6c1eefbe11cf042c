/*
 * Serves WebView image-upload requests by opening a system chooser that offers gallery pickers
 * plus a camera capture, which writes to a path made in advance. The three openFileChooser
 * overloads go through openChooser with REQUEST_GALLERY and a single-Uri callback.
 * onShowFileChooser first requests camera and storage permissions, then opens the same chooser
 * with REQUEST_CAMERA and a Uri[] callback. The activity's result handling has to call
 * onSingleActivityResult or onMultiActivityResult for the matching code, and each of these
 * delivers once and then clears its callback. Both go through parseResultUri, which falls back to
 * photoFilePath when no Uri comes back and copies non-content files into the app's pictures
 * directory.
 */
package app.web.chooser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.permission.PermissionHelper;
import app.util.date.FileNameUtils;
import app.util.date.FileStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileChooserChromeClient extends WebChromeClient {

    /**
     * 单选模式选择图片请求码
     */
    public static int REQUEST_GALLERY = 1;

    /**
     * 多选模式选择图片请求码
     */
    public static int REQUEST_CAMERA = 2;

    /**
     * (单选)用于获取调用方传给我们的回调
     */
    public ValueCallback<Uri> singleUriCallback;

    /**
     * (多选)用于获取调用方传给我们的回调
     */
    public ValueCallback<Uri[]> multiUriCallback;

    /**
     * webview当前所在上下文
     */
    public AppCompatActivity activity;

    /**
     * 照片文件名
     */
    public String photoFileName;

    /**
     * 照片文件路径(拍照模式)
     */
    public String photoFilePath;

    public FileChooserChromeClient(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开文件选择器(方法1)
     * @param acceptType
     * @param capture
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // acceptType and capture are ignored, and the chooser always asks for images.
        this.openChooser(callback);
    }

    /**
     * 打开文件选择器(方法3)
     * @param callback
     * @param acceptType
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
        this.openChooser(callback);
    }

    /**
     * 打开文件选择器(方法4)
     * @param callback
     */
    public void openFileChooser(ValueCallback<Uri> callback) {
        this.openChooser(callback);
    }

    /**
     * 打开文件选择器，包含调用系统的图库和拍照(方法2)
     * @param webView 当前webview
     * @param callback 回调对象
     * @param fileChooserParams 参数集
     * @return
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        // Returning true means the WebView expects this callback to be invoked, including with an
        // empty array on cancel, before the file input can be used again.
        this.openChooserWithPermissions(callback);

        //已经接收
        return true;
    }

    /**
     * 单选模式选择打开方式
     * @param callback
     */
    private void openChooser(ValueCallback<Uri> callback) {
        this.singleUriCallback = callback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File camFile = new File(createPhotoPath());
        // createPhotoPath also records photoFilePath, which is the only way parseResultUri can
        // find the photo afterwards.
        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camFile));

        Intent chooserIntent = Intent.createChooser(i, "请选择...");
        // EXTRA_INITIAL_INTENTS lists the camera next to the gallery apps in one chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camIntent});
        this.activity.startActivityForResult(chooserIntent, REQUEST_GALLERY);
    }

    /**
     * 多选模式选择打开方式
     * 由于涉及到敏感权限，需要进行授权判断
     * @param callback
     */
    private void openChooserWithPermissions(ValueCallback<Uri[]> callback) {
        this.multiUriCallback = callback;

        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The chooser below is started as soon as this call returns.
        PermissionHelper.getInstance().requestPermissions(activity, permissions, null);

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File camFile = new File(createPhotoPath());
        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camFile));

        Intent chooserIntent = Intent.createChooser(i, "请选择...");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camIntent});
        this.activity.startActivityForResult(chooserIntent, REQUEST_CAMERA);
    }

    /**
     * 单选模式拍照回调
     * @param data
     * @param resultCode
     */
    public void onSingleActivityResult(Intent data, int resultCode) {
        // A result with no pending callback is dropped, for example a repeat result after one has
        // already been delivered.
        if (this.singleUriCallback == null) {
            return;
        }

        Uri result = this.parseResultUri(data, resultCode);
        this.singleUriCallback.onReceiveValue(result);
        // Clearing the callback stops a second result from invoking it again.
        this.singleUriCallback = null;
    }

    /**
     * 多选模式拍照图片回调
     * @param data
     * @param resultCode
     */
    public void onMultiActivityResult(Intent data, int resultCode) {
        if (this.multiUriCallback == null) {
            return;
        }

        Uri result = this.parseResultUri(data, resultCode);
        // On cancel or failure an empty array is passed instead of null, so the page's request is
        // still answered.
        if (result != null) {
            this.multiUriCallback.onReceiveValue(new Uri[] {result});
        }
        else {
            this.multiUriCallback.onReceiveValue(new Uri[] {});
        }
        this.multiUriCallback = null;
    }

    /**
     * 解析图片结果Uri
     * @param data
     * @param resultCode
     * @return
     */
    private Uri parseResultUri(Intent data, int resultCode) {
        Uri result = null;
        // Any result other than RESULT_OK, such as a cancel, yields null.
        if (resultCode == Activity.RESULT_OK) {
            // A camera capture given EXTRA_OUTPUT may return no data intent, or one with no URI, so
            // the photo is taken from the path made when the chooser opened.
            if (data == null || data.getData() == null) {
                // 拍照模式下，从创建的照片路径取图片
                String fakePath = this.processFilePath(this.photoFilePath);
                if (fakePath != null) {
                    result = Uri.fromFile(new File(fakePath));
                }
            }
            else {
                Uri remoteUri = data.getData();
                // Content Uris are passed through unchanged. Other Uris go through
                // processFilePath, which may copy the file or return null.
                if ("content".equalsIgnoreCase(remoteUri.getScheme())) {
                    result = remoteUri;
                }
                else {
                    String fakePath = this.processFilePath(remoteUri.getPath());
                    if (fakePath != null) {
                        result = Uri.fromFile(new File(fakePath));
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据路径获取文件名称,并写入到自己的文件夹里
     * @param remotePath
     * @return
     */
    private String processFilePath(String remotePath) {
        String result = remotePath;

        // Null and "content"-prefixed paths, and paths that FileStorage does not report as valid,
        // are returned unchanged. A valid path returns the copy's path, or null if the copy fails.
        if (result != null && !result.startsWith("content")) {
            // 判断要拷贝的文件是否存在
            if (FileStorage.isFileValid(result)) {
                // 文件名
                String fileName = FileNameUtils.getFileNameWithoutExtension(result) + result.substring(result.lastIndexOf("."));
                // APP内部图片存储目录
                File appFilesDir = this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // 目标文件
                File destFile = new File(appFilesDir, fileName);

                if (FileStorage.copyFile(result, destFile.getAbsolutePath()) && FileStorage.isFileValid(destFile.getAbsolutePath())) {
                    result = destFile.getAbsolutePath();
                }
                else {
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * 在当前APP照片内部存储目录创建路径
     * @return
     */
    private String createPhotoPath() {
        // The name has one-second resolution, so two choosers opened in the same second get the
        // same photo path.
        String timeStamp = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(new Date());
        this.photoFileName = timeStamp + ".jpg";
        this.photoFilePath = FileStorage.getImageDir(this.activity) +"/" + photoFileName;
        return this.photoFilePath;
    }
}
