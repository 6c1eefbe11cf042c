/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.face.platform), not served here; it drives the
 * camera. Its licence check always refuses: no licence file or key exists, as with a licence
 * server that finds no valid licence, so no detection ever starts.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** The licence check: refused. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }
}
