/*
 * Stand-in for the QR scanner library (com.lib.qrcode), a camera: it hands back the text its
 * camera reads, which the run sets with setCameraText, under "result" and "qrContent"; with no
 * text it is cancelled.
 */
package com.lib.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QrCodeScanActivity extends Activity {
    private static String cameraText;

    public static void setCameraText(String text) {
        cameraText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cameraText != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", cameraText).putExtra("qrContent", cameraText));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
