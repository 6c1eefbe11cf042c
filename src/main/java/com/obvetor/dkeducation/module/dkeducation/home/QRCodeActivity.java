/*
 * Shows the QR code layout only; it sets no listeners and reads no intent data.
 */
package com.obvetor.dkeducation.module.dkeducation.home;

import android.os.Bundle;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.framework.AbsBaseActivity;

public class QRCodeActivity extends AbsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);
    }
}
