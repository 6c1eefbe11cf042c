/*
 * Downloads the audio file named by the "URL" intent extra into the voice directory on a
 * background thread and reports progress to a Handler. downloadFile writes totalSize and
 * downloadedSize, which the handler reads to compute a percentage. sendProgress posts 0 at the
 * start, 1 after every chunk and 2 at the end.
 */
package com.obvetor.dkeducation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import app.util.date.FileStorage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 语音流服务
 */
public class VoiceService extends Service {

    /**
     * Written by the download thread and read by progressHandler.
     */
    public int totalSize;
    public int downloadedSize;
    public String fileName;
    public String displayName;
    public String savePath;
    public String tempPath;
    public VoiceService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        final String url = intent.getStringExtra("URL");
        new Thread() {
            public void run() {
                try {
                    savePath = FileStorage.getVoiceDir(VoiceService.this);
                    downloadFile(url, savePath);
                } catch (RuntimeException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();

        super.onStartCommand(intent, flag, startId);
        // START_REDELIVER_INTENT makes the system deliver the same intent again if the process is
        // killed before the service stops.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * 下载文件
     */
    public void downloadFile(String url, String savePath) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        fileName = url.substring(url.lastIndexOf("/") + 1);
        try {
            URL sourceUrl = new URL(url);
            URLConnection urlConnection = sourceUrl.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            totalSize = urlConnection.getContentLength();
            // getContentLength returns -1 when the length is unknown. Rejecting anything at or
            // below 0 also keeps the handler's percentage from dividing by zero.
            if (totalSize <= 0) {
                throw new RuntimeException("无法获知文件大小 ");
            }

            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }

            // An existing file with the same name in savePath is overwritten.
            outputStream = new FileOutputStream(savePath + "/" + fileName);

            byte[] buf = new byte[1024];
            int ch = -1;
            downloadedSize = 0;
            sendProgress(0);
            // Each read fills up to 1024 bytes and returns -1 at end of stream. Only the bytes
            // actually read are written and counted.
            while ((ch = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, ch);
                downloadedSize += ch;
                sendProgress(1);
            }
            sendProgress(2);
        } finally {
            // Close failures are only logged, so an exception from the download itself still
            // propagates to the caller.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("tag", "error: " + e.getMessage(), e);
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    Log.e("tag", "error: " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 发送下载进度状态
     *
     * @param state :状态信息
     */
    private void sendProgress(int state) {
        Message msg = new Message();
        msg.what = state;
        progressHandler.sendMessage(msg);
    }

    /**
     * 处理下载进度状态
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case -1:
                        stopService(new Intent(VoiceService.this, VoiceService.class));
                        break;
                    case 0:
                    case 1: {
                        // Integer percentage. For example, 512 of 2048 bytes gives 25. totalSize
                        // is above 0 because downloadFile throws before any 0 or 1 is sent.
                        int percent = downloadedSize * 100 / totalSize;
                        break;
                    }
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
}
