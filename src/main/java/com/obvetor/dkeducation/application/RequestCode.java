/*
 * Request codes 101 to 105 for album, camera, QR-scan and two face-recognition requests.
 */
package com.obvetor.dkeducation.application;

public class RequestCode {
    public static int OPEN_MEDIAPHOTO = 101; // 打开相册
    public static int OPEN_CAMERA = 102; // 打开相机
    public static int QRCODE=103; // 扫二维码
    public static int FACE_COMPARE=104; //人脸识别身份照
    public static int FACE_UPLOAD=105; //上传图片人脸识别
}
