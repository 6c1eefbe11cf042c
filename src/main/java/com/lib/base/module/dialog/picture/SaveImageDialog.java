/*
 * Shows a one-item menu and, when that item is chosen, saves the picture to the system gallery on
 * a background thread, then reports success or failure with a toast. Builder collects the context
 * and URL, and save does the work.
 */
package com.lib.base.module.dialog.picture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/** Offers to save a picture (an http URL or a local file) to the gallery, and saves it. */
public class SaveImageDialog {
    public static class Builder {
        private final Context context;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public void show() {
            new AlertDialog.Builder(context).setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The application context outlives the dialog's activity, so the worker thread
                    // and the later toast don't hold on to that activity.
                    save(context.getApplicationContext(), url);
                }
            }).show();
        }
    }

    static void save(final Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try (InputStream in = url.startsWith("http") ? new URL(url).openStream()
                        : new FileInputStream(url.replace("file://", ""))) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A stream that doesn't decode to a bitmap, or an insert that returns no URI,
                    // counts as a failure.
                    saved = bitmap != null && MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            bitmap, "IMG_" + System.currentTimeMillis(), null) != null;
                } catch (Exception e) {
                    saved = false;
                }
                final String msg = saved ? "已保存到相册" : "保存失败";
                // The toast is posted to the main looper because this worker thread has none.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
