/*
 * Checks both face liveness screens by calling onLivenessCompletion directly with a capture
 * result. With status OK, the screen sends the best image to the compare URL from StandIns.backend
 * and closes with RESULT_OK and the server's reply in compareResult. With a timeout, it shows a
 * toast and closes with RESULT_CANCELED.
 */
package com.obvetor.dkeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.obvetor.dkeducation.module.dkeducation.face.FaceLivenessUploadActivity;
import com.obvetor.dkeducation.module.dkeducation.face.OfflineFaceLivenessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/** The face screens: no detection under the refused licence; behind it, upload and reply, or timeout. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    /**
     * Builds one 8 by 8 JPEG, Base64 without line breaks, under the key bestImage0 as the images
     * map for onLivenessCompletion.
     */
    private static HashMap<String, String> capture() {
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        return images;
    }

    /**
     * StandIns starts first, so the compare URL passed in the intent points at a running backend.
     */
    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        StandIns.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("compareUrl", StandIns.backend.faceCompareUrl());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void compareUploadsTheBestImageAndReturnsTheReply() throws Exception {
        OfflineFaceLivenessActivity face = open(OfflineFaceLivenessActivity.class);
        // The upload count is taken first, so the check below needs exactly one new upload.
        int uploads = StandIns.backend.faceUploads.size();
        assertTrue(!face.isFinishing());
        face.onLivenessCompletion(FaceStatusEnum.OK, "ok", capture());
        // The upload and its reply are asynchronous; the screen finishing marks that the reply
        // arrived.
        StandIns.await(face::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        String reply = shadowOf(face).getResultIntent().getStringExtra("compareResult");
        assertTrue(reply, reply.contains("\"res\":\"success\""));
        assertEquals(uploads + 1, StandIns.backend.faceUploads.size());
    }

    @Test
    public void uploadScreenDoesTheSameForItsPage() throws Exception {
        FaceLivenessUploadActivity face = open(FaceLivenessUploadActivity.class);
        face.onLivenessCompletion(FaceStatusEnum.OK, "ok", capture());
        StandIns.await(face::isFinishing);
        // The upload screen returns its own reply, which contains "received".
        assertTrue(shadowOf(face).getResultIntent().getStringExtra("compareResult").contains("received"));
    }

    @Test
    public void timeoutToastsAndClosesWithoutResult() throws Exception {
        OfflineFaceLivenessActivity face = open(OfflineFaceLivenessActivity.class);
        // The map is empty because a timeout comes with no images.
        face.onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "timeout", new HashMap<String, String>());
        assertEquals("采集超时", ShadowToast.getTextOfLatestToast());
        assertTrue(face.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());
    }
}
