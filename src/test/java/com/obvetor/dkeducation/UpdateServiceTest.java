/*
 * Checks UpdateAppService's download and installer hand-over. Creating the service queues a
 * DownloadManager request, and the test reads its id from service.downloadId. Robolectric's
 * DownloadManager downloads nothing, so the test writes a placeholder file where the service
 * expects the APK. It then broadcasts ACTION_DOWNLOAD_COMPLETE with that id, and the service must
 * start an installer intent.
 */
package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvetor.dkeducation.service.update.UpdateAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import d.p.a.d.api.Api;

/** The update service downloads the stand-in's APK and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    @Test
    public void downloadsTheApkAndOpensTheInstaller() throws Exception {
        StandIns.start();
        UpdateAppService service = Robolectric.buildService(UpdateAppService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(service.downloadId);
        assertEquals(Api.baseUrl + "/慧职教.apk", shadowOf(request).getUri().toString());

        File apk = new File(service.getExternalFilesDir(UpdateAppService.FOLDER_NAME), UpdateAppService.APK_NAME);
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk".getBytes());
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, service.downloadId));
        // Idle delivers the completion broadcast, so the installer intent has been started before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must be handed over as a content: URI, not as a file: path.
        assertEquals("content", install.getData().getScheme());
    }
}
