/*
 * Runs the face liveness capture screen on the SDK's base activity and posts the captured face for
 * comparison. onCreate requests the camera permission, initializes the SDK with the configured app
 * id and license file, and tunes its detection config. On a completed capture, the "bestImage0"
 * frame is decoded from Base64, written as a JPEG to the app's files directory, and sent as
 * multipart field "file" to the URL in the "compareUrl" extra. The response string is returned as
 * the "compareResult" extra with RESULT_OK before the activity finishes and deletes the file;
 * capture timeouts toast and finish with no result.
 */
package com.obvetor.dkeducation.module.dkeducation.face;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;

import shared.core.app.common.api.http.callback.BeanCallback;
import d.p.a.d.api.http.OkHttpManager;
import lib.shared.common.util.widget.dialog.LoadingDialog;
import app.face.config.FaceSdkConfig;
import app.face.config.LicenseChecker;
import app.face.image.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;

public class OfflineFaceLivenessActivity extends FaceLivenessActivity {

    public static final int CAMERA_PERMISSION_REQUEST_CODE = 800;

    public LoadingDialog loadingDialog;

    public static final String COMPARE_URL_KEY = "compareUrl";

    public static final String COMPARE_RESULT_KEY = "compareResult";

    /**
     * checkLicense here requests the CAMERA permission with code 800 and always returns false, a
     * value onCreate ignores.
     */
    public LicenseChecker permissionCallback = new LicenseChecker() {
        @Override
        public boolean checkLicense() {
            ActivityCompat.requestPermissions(OfflineFaceLivenessActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            return false;
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first. The loading dialog is created only once, and uploadFace
        // relies on it being set.
        super.onCreate(savedInstanceState);
        permissionCallback.checkLicense();
        initFaceSdk();
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog().init(this);
        }
    }

    @Override
    public void onLivenessCompletion(
            FaceStatusEnum status,
            String message,
            HashMap<String, String> base64ImageMap
    ) {
        // Uploads only when the status is OK and the inherited mIsCompletion flag is set. The
        // three timeout statuses toast and finish, and every other status is left to the base
        // class.
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            // 请调用相关的接口处理采集数据的操作
            uploadFace(base64ImageMap);
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this, "采集超时", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The SDK must be initialized before initFaceConfig, which reads the SDK's current config and
     * writes it back.
     */
    private void initFaceSdk() {
        // 初始化
        FaceSDKManager.getInstance().initialize(this, FaceSdkConfig.faceAppId, FaceSdkConfig.licenseFileName);
        //初始化默认配置
        initFaceConfig();
    }

    // 修改人脸识别配置
    private void initFaceConfig() {
        // SDK初始化已经设置完默认参数（推荐参数），您也根据实际需求进行数值调整
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作，通过设置list LivenessTypeEunm.Eye, LivenessTypeEunm.Mouth,
        // LivenessTypeEunm.HeadUp, LivenessTypeEunm.HeadDown, LivenessTypeEunm.HeadLeft
        // LivenessTypeEunm.HeadRight
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        // All six actions are listed, and setLivenessRandom(true) below asks for them in random
        // order.
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        // 设置活体动作列表
        config.setLivenessTypeList(livenessList);
        // 设置活体动作是否随机
        config.setLivenessRandom(true);
        // 设置人脸遮挡的阈值，当超过设定值，则认为人脸有遮挡
        config.setOcclusionValue(0.5f);
        // 设置人脸模糊的阈值，当超过设定值，则认为人脸模糊
        config.setBlurnessValue(0.5f);
        // 设置人脸光照的阈值
        config.setBrightnessValue(40f);
        // 设置裁剪人脸的大小
        config.setCropFaceValue(400);
        // 设置最小人脸尺寸
        config.setMinFaceSize(200);
        // 设置开启人脸Pitch值的阈值，当超过设定值，则认为当前人脸的Pitch值过大
        config.setHeadPitchValue(10);
        // 设置开启人脸Roll值的阈值，当超过设定值，则认为当前人脸的Roll值过大
        config.setHeadRollValue(10);
        // 设置开启人脸Yaw值的阈值，当超过设定值，则认为当前人脸的Yaw值过大
        config.setHeadYawValue(10);
        // 设置非人脸的阈值
        config.setNotFaceValue(0.6f);
        // 设置音乐默认
        config.setSound(true);
        // 设置开启质量检测
        config.setCheckFaceQuality(true);
        // The edited config is written back to the SDK instance.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    private void uploadFace(HashMap<String, String> base64ImageMap) {
        // The caller must put the comparison URL in the "compareUrl" extra. The dialog stays up
        // until one of the callbacks below runs.
        String compareUrl = getIntent().getStringExtra(COMPARE_URL_KEY);
        loadingDialog.show();
        // 保存到本地
        File imageFile = new File(getFilesDir(), UUID.randomUUID().toString() + ".jpg");
        saveBestImage(base64ImageMap, imageFile.getAbsolutePath());

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("file", imageFile);

        // The file is sent as form field "file" with no explicit media type.
        OkHttpManager.getInstance().postMultipart(compareUrl, mapParams, (MediaType) null, new BeanCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The result is set before finish so it reaches the caller. The temporary file is
                // deleted after the upload in both callbacks.
                setCompareResult(OfflineFaceLivenessActivity.this, result);
                loadingDialog.dismiss();
                OfflineFaceLivenessActivity.this.finish();
                imageFile.delete();
            }

            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                // The dialog is dismissed only when the call was not canceled. No result is set
                // here, so the caller gets Activity.RESULT_CANCELED by default.
                if (!call.isCanceled()) {
                    loadingDialog.dismiss();
                }
                OfflineFaceLivenessActivity.this.finish();
                imageFile.delete();
            }
        });
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Decodes without line wrapping. BitmapFactory returns null when the bytes are not a
        // decodable image.
        byte[] bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void saveBestImage(HashMap<String, String> base64ImageMap, String imageFilePath) {
        // Only this single best frame from the SDK's map is saved and uploaded.
        final String bestImageKey = "bestImage0";
        String bestImageBase64 = base64ImageMap.get(bestImageKey);
        Bitmap bestImageBitmap = base64ToBitmap(bestImageBase64);
        // 保存本地
        BitmapUtil.saveBitmapToFile(imageFilePath, bestImageBitmap);
    }

    /**
     * Static wrapper that stores the response on the given activity through setResultData.
     */
    public static void setCompareResult(OfflineFaceLivenessActivity activity, String resultStr) {
        activity.setResultData(resultStr);
    }

    private void setResultData(String resultStr) {
        // The response string goes under COMPARE_RESULT_KEY with RESULT_OK and is delivered to the
        // caller when finish runs.
        Intent requestIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(COMPARE_RESULT_KEY, resultStr);
        requestIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, requestIntent);
    }

    public static LoadingDialog getLoadingDialog(OfflineFaceLivenessActivity activity) {
        return activity.loadingDialog;
    }
}
