/*
 * Stand-in for the Baidu face SDK's liveness screen (com.baidu.idl.face.platform.ui), a camera
 * screen. Detection starts only under a valid licence, which FaceSDKManager never grants, so it
 * shows that and captures nothing; onLivenessCompletion is where the SDK hands over a capture.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    protected boolean mIsCompletion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("人脸识别未授权");
        setContentView(view);
    }

    /** A capture is complete when the status is OK and images came with it. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = status == FaceStatusEnum.OK && base64ImageMap != null && !base64ImageMap.isEmpty();
    }
}
