package app.face.config;

/**
 * 人脸识别SDK授权配置
 */
public class FaceSdkConfig {

    // TODO 请输入您的应用ID
    public static String faceAppId = "YOUR_FACE_LICENSE_ID";

    // TODO 请输入您的授权文件名
    public static String licenseFileName = "idl-license.face-android";
}
