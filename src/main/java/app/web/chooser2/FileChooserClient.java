/*
 * Lets pages in an X5 WebView pick or photograph files: the chrome client launches a camera, image
 * chooser or document picker, and the activity hands the result back. Pending page callbacks wait
 * in uploadCallback (older single-file API) or uploadCallbacks (array API) until the activity's
 * result handler calls onSingleResult/deliverSingleResult or onMultiResult/deliverMultiResult.
 * newImagePath records the camera target in filePath, and resolveResultUri falls back to that path
 * when the camera returns no data. Results are copied into app storage or, on the multi path,
 * optionally recompressed before delivery.
 */
package app.web.chooser2;

import android.Manifest;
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
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.helper.permission.PermissionHelper;
import app.util.date.FileCheckUtils;
import app.util.date.FileNameUtils;
import app.util.date.FileStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件选择扩展
 */

public class FileChooserClient extends WebChromeClient {

    /**
     * Request codes the activity must match in its result handler: requestChoose routes to the
     * single-Uri methods and requestCapture to the array methods.
     */
    public static int requestChoose = 1;
    public static int requestCapture = 2;
    public AppCompatActivity activity;
    /**
     * Pending callback for the older API; null when nothing is waiting.
     */
    public ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback for onShowFileChooser; cleared after each delivery.
     */
    public ValueCallback<Uri[]> uploadCallbacks;
    public WebView webView;

    /**
     * Without a WebView, URL checks are skipped and openChooser always shows the chooser.
     */
    public FileChooserClient(AppCompatActivity activity) {
        this.activity = activity;
    }

    public FileChooserClient(AppCompatActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType) {
        openChooser(uploadCallback);
    }

    public void openChooserDefault(ValueCallback<Uri> uploadCallback) {
        openChooser(uploadCallback);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
        openChooser(uploadCallback);
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {

        // All three permissions must already be granted before any picker opens.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            openChooserWithParams(filePathCallback, fileChooserParams);
        } else {
            // The permission request is fire-and-forget; the callback is answered with null at
            // once so the page is not left waiting, and the user must trigger the input again
            // after granting.
            PermissionHelper.getInstance().requestPermissions(activity, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, null);
            filePathCallback.onReceiveValue(null);

        }

        // Returning true tells the WebView this client owns filePathCallback.
        return true;
    }

    /**
     * Each call creates a fresh timestamped camera target, overwriting filePath, so only the
     * latest request can be resolved.
     */
    private void openChooser(ValueCallback<Uri> uploadCallback) {
        this.uploadCallback = uploadCallback;
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File uri = new File(newImagePath());
        capture.putExtra(MediaStore.EXTRA_OUTPUT, toContentUri(uri));
        Intent choose = new Intent(Intent.ACTION_GET_CONTENT);
        choose.addCategory(Intent.CATEGORY_OPENABLE);
        choose.setType("image/*");
        // Signing and check-in pages go straight to the camera; all four matches launch the same
        // intent, so their order has no effect.
        if (webView != null && webView.getUrl().contains("sign.html")) {
            activity.startActivityForResult(capture, requestChoose);

        } else if (webView != null && webView.getUrl().contains("student/sign1_and")) {
            activity.startActivityForResult(capture, requestChoose);

        } else if (webView != null && webView.getUrl().contains("student/sign1")) {
            activity.startActivityForResult(capture, requestChoose);
        } else if (webView != null && webView.getUrl().contains("student/checkIn")) {
            activity.startActivityForResult(capture, requestChoose);
        } else {
            // The chooser lists gallery apps for images and adds the camera as an extra initial
            // option.
            Intent chooser = Intent.createChooser(choose, "请选择...");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
            activity.startActivityForResult(chooser, requestChoose);

        }


    }

    private void openChooserWithParams(ValueCallback<Uri[]> uploadCallbacks, FileChooserParams params) {
        this.uploadCallbacks = uploadCallbacks;
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File uri = new File(newImagePath());
        capture.putExtra(MediaStore.EXTRA_OUTPUT, toContentUri(uri));
        if (webView != null && webView.getUrl().contains("sign.html")) {
            activity.startActivityForResult(capture, requestCapture);
        } else if (webView != null && webView.getUrl().contains("student/sign1")) {
            activity.startActivityForResult(capture, requestCapture);
        } else if (webView != null && webView.getUrl().contains("student/sign1_and")) {
            activity.startActivityForResult(capture, requestCapture);
        } else if (webView != null && webView.getUrl().contains("student/checkIn")) {
            activity.startActivityForResult(capture, requestCapture);
        } else {
            // An input with no accept attribute reports an empty first type; an empty accept-types
            // array skips this branch and falls through to capture or the chooser.
            if (params.getAcceptTypes().length>0 && TextUtils.isEmpty(params.getAcceptTypes()[0])) {
                //当input标签没有accept的时候
                Intent FileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                String[] mimetypes = {
                        "application/pdf",
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "text/plain",
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/zip",
                        "application/x-7z-compressed",
                        "image/jpeg",
                        "image/png",
                        "image/gif"
                };
                // The action is replaced by ACTION_OPEN_DOCUMENT below; the MIME list restricts
                // the picker to these document, archive and image types.
                FileIntent.setType("application/*");
                FileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                FileIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                FileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                activity.startActivityForResult(FileIntent, requestCapture);
            } else if (params.isCaptureEnabled())
            {
                activity.startActivityForResult(capture, requestCapture);
            } else {
                Intent choose = new Intent(Intent.ACTION_GET_CONTENT);
                choose.addCategory(Intent.CATEGORY_OPENABLE);
                choose.setType("image/*");

                Intent chooser = Intent.createChooser(choose, "请选择...");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
                activity.startActivityForResult(chooser, requestCapture);
            }
        }


    }

    /**
     * From Android 7.0, file URIs cannot be shared with other apps, so a content URI is built. The
     * authority is the package name plus ".fileprovider", for example com.app becomes
     * com.app.fileprovider, and it must match a provider declared in the manifest.
     */
    public Uri toContentUri(File file) {
        //7.0及以上要通过FileProvider创建一个content类型的Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public void onSingleResult(@Nullable Intent data, int resultCode) {
        // The callback is cleared after delivery, so a repeated result is ignored and the page is
        // answered once.
        if (uploadCallback == null) return;
        Uri result = resolveResultUri(data, resultCode);
        uploadCallback.onReceiveValue(result);
        uploadCallback = null;
    }

    public void deliverSingleResult(@Nullable Intent data, int resultCode) {
        if (uploadCallback == null) return;
        Uri result = resolveResultUri(data, resultCode);
        uploadCallback.onReceiveValue(result);
        uploadCallback = null;
    }

    /**
     * Same as deliverMultiResult, but image results are recompressed first.
     */
    public void onMultiResult(@Nullable Intent data, int resultCode) {
        if (uploadCallbacks == null) return;
        Uri result = resolveResultUri(data, resultCode);
        result = compressIfImage(result);
        if (result != null) {
            uploadCallbacks.onReceiveValue(new Uri[]{result});
        } else {
            // A cancelled or unresolved pick is reported as an empty array, not null.
            uploadCallbacks.onReceiveValue(new Uri[]{});
        }
        uploadCallbacks = null;
    }

    public void deliverMultiResult(@Nullable Intent data, int resultCode) {
        if (uploadCallbacks == null) return;
        Uri result = resolveResultUri(data, resultCode);
        if (result != null) {
            uploadCallbacks.onReceiveValue(new Uri[]{result});
        } else {
            uploadCallbacks.onReceiveValue(new Uri[]{});
        }
        uploadCallbacks = null;

    }

    /**
     * Matches only the lowercase extensions jpg, png, jpeg and bmp, so PHOTO.JPG is returned
     * unchanged. A match is decoded and rewritten as JPEG at quality 40 into a new .jpg path,
     * which also moves filePath to that file. Any exception, including a bitmap that fails to
     * decode, returns the original uri.
     */
    public Uri compressIfImage(Uri uri) {
        if (uri == null) return null;
        String extension = FileCheckUtils.getFileExtension(uri.getPath());
        if (extension.equals("jpg") || extension.equals("png")
                || extension.equals("jpeg") || extension.equals("bmp")) {

            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());

            String compressImagePath = newImagePath();
            File compressImageFile = new File(compressImagePath);
            if (!compressImageFile.getParentFile().exists()) {
                compressImageFile.getParentFile().mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(compressImageFile)) {
                //质量压缩
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                fos.flush();

            } catch (Exception e) {
                e.printStackTrace();
                return uri;
            }
            // The compressed copy is always returned as a file URI, even when the input was a
            // content URI.
            return Uri.fromFile(compressImageFile);
        } else {
            return uri;
        }
    }

    /**
     * Returns null unless resultCode is RESULT_OK.
     */
    private Uri resolveResultUri(Intent data, int resultCode) {
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            //拍照图片 原图处理
            if (data == null || data.getData() == null) {
                // The camera returns no data Uri, so the photo written to the last filePath is
                // copied into app storage instead.
                String path = copyToLocal(filePath);
                if (path != null) {
                    result = Uri.fromFile(new File(path));
                }

            } else {
                Uri uri = data.getData();
                // Content URIs are delivered as they are; other schemes are resolved through their
                // path and copied.
                if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                    result = uri;
                } else {
                    String path = copyToLocal(uri.getPath());
                    if (path != null) {
                        result = Uri.fromFile(new File(path));
                    }
                }
            }

        }
        return result;
    }

    public String filePath;
    public String fileName;

    private String newImagePath() {
        // Names have one-second resolution, so two requests within the same second share a file
        // name.
        fileName = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(new Date()) + ".jpg";
        filePath = FileStorage.getImageDir(activity) + "/" + fileName;
        return filePath;
    }

    //  拷贝图片到本地应用目录
    private String copyToLocal(String path) {
        // Content paths and paths that FileCheckUtils does not treat as local are returned
        // unchanged without copying.
        if (path != null && !path.startsWith(ContentResolver.SCHEME_CONTENT) && FileCheckUtils.isLocalPath(path)) {
            // Keeps the original base name and the extension after the last dot, so /x/photo.png
            // becomes photo.png in the app's external Pictures directory.
            String copyName = FileNameUtils.getFileNameWithoutExtension(path) + path.substring(path.lastIndexOf("."));
            File targetFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), copyName);
            if (FileStorage.copyFile(path, targetFile.getAbsolutePath())) {
                if (FileStorage.isFileValid(targetFile.getAbsolutePath())) {
                    path = targetFile.getAbsolutePath();
                } else {
                    path = null;  //文件不存在的时候,path要为null
                }
            } else {
                path = null; //文件拷贝失败的时候,path要为null
            }
        }
        // Returns the copied path, the untouched input, or null when copying or validation fails.
        return path;
    }

    /**
     * Named constants for the same MIME strings that openChooserWithParams lists inline.
     */
    public static class MimeTypes {
        public static final String MIME_PDF = "application/pdf";
        public static final String MIME_DOC = "application/msword";
        public static final String MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        public static final String MIME_TEXT = "text/plain";
        public static final String MIME_PPT = "application/vnd.ms-powerpoint";
        public static final String MIME_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        public static final String MIME_XLS = "application/vnd.ms-excel";
        public static final String MIME_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        public static final String MIME_ZIP = "application/zip";
        public static final String MIME_7Z = "application/x-7z-compressed";
        public static final String MIME_JPEG = "image/jpeg";
        public static final String MIME_PNG = "image/png";
        public static final String MIME_GIF = "image/gif";
    }

}
