/*
 * Downloads an app update APK through the system DownloadManager and opens the installer when it
 * completes. onCreate removes the download whose id was saved under "download_ID", enqueues a new
 * Wi-Fi-only request into the app's external files directory, saves the new id and registers
 * DownloadCompleteReceiver. The receiver matches the finished id against downloadId and hands the
 * file path to installApk. installApk starts the installer through a FileProvider uri and stops
 * the service. onStartCommand only toasts the state of the saved download.
 */
package com.obvetor.dkeducation.service.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.obvetor.dkeducation.R;

import app.dke.core.helper.prefs.PreferenceUtils;
import d.p.a.d.api.Api;

import java.io.File;

/**
 * app更新服务
 */
@SuppressLint("Registered")
public class UpdateAppService extends Service {
    /**
     * 下载根路径
     */
    public static final String FOLDER_NAME = "HuiZhiJiao";
    /**
     * File name under FOLDER_NAME in the external files directory. The completion receiver
     * rebuilds the same path from these two constants.
     */
    public static final String APK_NAME = "huizhijiao.apk";

    public DownloadCompleteReceiver downloadReceiver;
    public String apkUrl = Api.baseUrl + "/慧职教.apk";
    public DownloadManager downloadManager;
    /**
     * Id of the request enqueued by this instance, compared against each completion broadcast.
     */
    public long downloadId;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only works when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        // Same foreground setup as the push service: channel "2" at low importance, with
        // notification id 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("2", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, "2").setSmallIcon(R.mipmap.app_icon).build();
            startForeground(2, notification);
        }
        Log.e("TAG", "onCreate() 启动服务" + apkUrl);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Reads the previous download id into a local variable that shadows the field. A nonzero
        // id is removed so the old download does not continue beside the new one.
        long downloadId = (long) PreferenceUtils.get(this, "download_ID", 0L);
        if (downloadId != 0) {
            downloadManager.remove(downloadId);
        }
        //初始化数据
        startDownload();

        //注册广播（当文件下载完成时）
        downloadReceiver = new DownloadCompleteReceiver();
        // DOWNLOAD_COMPLETE is sent for every finished download, so the receiver filters by id
        // itself.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        Log.e("TAG", "onDestroy()");
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Shows the state of the download whose id was last saved.
        showDownloadStatus((long) PreferenceUtils.get(this, "download_ID", 0L));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载文件
     */
    private void startDownload() {
        Log.e("TAG", "initData() 执行了~");
        //判断文件目录是否存在
        File downloadFile = new File(FOLDER_NAME);
        if (!downloadFile.exists() || !downloadFile.isDirectory()) {
            downloadFile.mkdirs();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        //设置存储地址
        request.setDestinationInExternalFilesDir(this, FOLDER_NAME, APK_NAME);
        //设置title（必须设置）
        request.setTitle(getResources().getString(R.string.app_name));
        //设置描述
        request.setDescription("");
        // This preference only chooses notification visibility. True means the notification
        // appears on completion only; false means it is visible while downloading.
        boolean wifiDownload = (boolean) PreferenceUtils.get(this, "wifi_download_switch", false);
        if (wifiDownload) {
            Log.e("TAG", "下载完才显示");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //下载完才显示
        } else {
            Log.e("TAG", "正在下载时显示");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE); //正在下载时显示
        }
        //指定只有在WIFI状态下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        //设置不在系统下载界面中显示
        request.setVisibleInDownloadsUi(false);

        //把当前的下载请求添加到下载队列中，并返回当前请求的下载ID
        request.setMimeType("application/vnd.android.package-archive");
        // enqueue returns the id that the receiver matches and that the next onCreate removes.
        downloadId = downloadManager.enqueue(request);

        //保存下载ID到SharedPreferences方便进行管理
        PreferenceUtils.put(this, "download_ID", downloadId);
    }

    /**
     * 安装下载好的apk文件
     */
    private void installApk(Context context, String path) {
        Log.e("TAG", "install() 安装");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(path);
        // The installer is started only for an existing, non-empty file. The service stops either
        // way.
        if (apkFile.length() > 0 && apkFile.exists() && apkFile.isFile()) {
            // The authority "<package>.fileprovider" must match a FileProvider declared for this
            // app. The read grant lets the installer open the uri.
            intent.setDataAndType(FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //启动APP安装界面
            context.startActivity(intent);
        }
        //销毁当前服务
        stopSelf();
    }

    /**
     * 检测当前下载状态
     *
     * @param downloadId 下载ID
     */
    public void showDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor, meaning no download has that id, shows no toast. Paused, pending and
        // running all show "STATUS_RUNNING".
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING: {
                    Toast.makeText(getApplicationContext(), "STATUS_RUNNING", Toast.LENGTH_SHORT).show();
                    break;
                }
                case DownloadManager.STATUS_SUCCESSFUL: {
                    Toast.makeText(getApplicationContext(), "STATUS_SUCCESSFUL", Toast.LENGTH_SHORT).show();
                    break;
                }
                case DownloadManager.STATUS_FAILED: {
                    Toast.makeText(getApplicationContext(), "STATUS_FAILED", Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                    Toast.makeText(getApplicationContext(), "未知状态", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    /**
     * 广播接受，下载完成后进行相应的处理
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("TAG", "DownloadFinish 广播接受完毕");
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == completeDownloadId) {
                //判断是本服务发起的下载
                Log.e("TAG", "DownloadFinish downloadId == completeDownloadId");
                // Rebuilds the path used at enqueue time: getExternalFilesDir("HuiZhiJiao") + "/"
                // + "huizhijiao.apk".
                String path = new StringBuilder(getExternalFilesDir(FOLDER_NAME).getAbsolutePath()).append(File.separator).append(APK_NAME).toString();
                //下载后直接安装
                installApk(context, path);
            }
        }
    }

}
