/*
 * Static entry point for the app's HTTP calls: it holds the server host and endpoint paths,
 * prefixes paths with the host and hands each request to the FtOkHttp singleton. The relative-path
 * methods and cancelRequest build the same HOST_URL-plus-path string, which FtOkHttp also uses as
 * the request tag, so cancelRequest matches requests started here with the same path.
 */
package com.obvetor.dkeducation.common.http;

import com.obvetor.dkeducation.common.http.okhttp.FtOkHttp;
import com.obvetor.dkeducation.common.http.okhttp.callback.IFCallBack;

import java.util.Map;

import okhttp3.MediaType;

public class OkHttpAPI {
    public static final String authenticate = "/api/authenticate";    //登录
    public static final String getMessageList = "/MessageNotice/getMessageList";
    public static final String getSchoolList = "/api/getSchoolList";
    public static final String ApkUpdateUrl = "/app/getHzjVersion";
    public static  final  String getStuBaseInfoV2 = "/login/editMyInfo";//修改和完善学生信息
    public static  final  String getTeInBaseInfoV2 = "/login/editTEMyInfo";//修改和完善老师信息
    public static final String view_image= "/SysAttachment/view-image";//图片链接
    public static final String getStuBaseInfo = "/wode/getStuBaseInfo";   //得到学生个人信息
    /**
     * Not final, so reassigning it changes the base for every later request and cancellation.
     */
    public static String HOST_URL = "https://api.example";
    public static final String upload = "/SysAttachment/upload";
    public static final String getTeInBaseInfo =  "/wode/getTeInBaseInfo";//得到老师个人信息
    public static final String getTeExBaseInfosss =  "/wode/getTeExBaseInfosss";//得到学校下的老师

    public static void asynPost(String url, Map<String,String> params,IFCallBack myCallBack){
        String requestUrl = getUrl(url);
        FtOkHttp.getInstance().asynPost(requestUrl, params, myCallBack);
    }

    public static void asynGet(String url, Map<String,String> params,IFCallBack myCallBack){
        String requestUrl = getUrl(url);
        FtOkHttp.getInstance().asynGet(requestUrl, params, myCallBack);
    }

    public static void asynMultiFile(String url, Map<String,Object> params,IFCallBack myCallBack){
        String requestUrl = getUrl(url);
        // A null content type makes FtOkHttp send each file part as multipart/form-data.
        FtOkHttp.getInstance().asynMultiFile(requestUrl, params, null,myCallBack);
    }
    //下载网络图片流
    public static void asynDownload(String url,IFCallBack myCallBack){
        // Takes a complete URL, because the host is not prepended here or in asynPostString.
        FtOkHttp.getInstance().asynGet(url, null, myCallBack);
    }
    public static void asynPostString(String url , String content , MediaType contentType,IFCallBack myCallBack){
        FtOkHttp.getInstance().asynPostString(url, content, contentType, myCallBack);
    }

    public static void cancelRequest(String url){
        String requestUrl = HOST_URL + url;
        FtOkHttp.getInstance().cancelTag(requestUrl);
    }

    public static void cancelAllRequest(){
        FtOkHttp.getInstance().cancelAllTag();
    }

    private static String getUrl(String url){
        return HOST_URL + url ;
    }

    /**
     * @param authorization valid authorization
     * @param id ,number。attachmentId
     */
    public static String viewImage(String authorization,String id){
        // Example: id 12 gives HOST_URL + "/SysAttachment/view-image?authorization=" + token +
        // "&ID=12", with both values appended exactly as given.
        return HOST_URL+view_image+"?authorization="+authorization+"&ID="+id;
    }
}
