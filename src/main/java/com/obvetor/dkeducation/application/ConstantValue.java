/*
 * Shared constants: string keys for passing picture lists and positions, labels for content types,
 * user identity codes and message direction codes.
 */
package com.obvetor.dkeducation.application;

public class ConstantValue {
    //图片保存时的传值
    public static final String SAVE_PICTURE_URL_LIST = "Save_List";
    //动态图片总的list数据
    public static final String DYNAMIC_PICTURE_URL_LIST = "Pic_List";
    //动态图片位置的数据
    public static final String DYNAMIC_PICTURE_POSITION = "Pic_Position";
    //图片查看器的传值
    public static final String IMAGE_BORWER = "position_BROWER";
    //图片展示的传值
    public static final String IMAGE_PRESENT = "IMAGE_PRESENT";
    //图片集合的传值
    public static final String IMAGE_PATH_LIST = "position_list";
    //内容类型
    public static final String PICTURE_TYPE = "PICTURE";
    public static final String TEXT_TYPE = "TEXT";
    public static final String VOICE_TYPE = "VOICE";
    public static final String VIDEO_TYPE = "MOVICE";
    //身份标识
    public static final int STUDENT = 1;//学生
    public static final int TEACHER = 2;//教师
    public static final int FAMILY = 3;//家长
    public static final int UNIVERSITY = 4;//大学
    //消息类型
    public static final int SEND = 1;//发送
    public static final int RECEIVE = 2;//接收
}
