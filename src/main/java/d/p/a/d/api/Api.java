/*
 * Builds absolute endpoint URLs by putting baseUrl in front of a fixed path constant, and hands
 * each request to the shared OkHttpManager instance. That manager runs the request asynchronously
 * and reports the result to the callback on the UI thread. Cancelling works by URL. Every request
 * is tagged with the string buildUrl produces, so cancel must rebuild exactly that string from the
 * same path.
 */
package d.p.a.d.api;

import d.p.a.d.api.http.OkHttpManager;
import app.school.client.common.api.http.callback.HttpCallback;

import java.util.Map;

import okhttp3.MediaType;

public class Api {

    /**
     * Mutable and read on every call, so reassigning it sends all later requests and image URLs to
     * the new host. Requests already in flight still carry tags with the old host, so cancel(path)
     * no longer matches them.
     */
    public static String baseUrl = "https://school-api.example";

    // 查看更新
    public static final String VERSION_PATH = "/app/getHzjVersions.json";
    // 登录
    public static final String AUTHENTICATE_PATH = "/api/authenticate";
    //消息列表
    public static final String MESSAGE_LIST_PATH = "/MessageNotice/getMessageList";
    //个人信息--学生
    public static final String STUDENT_INFO_PATH = "/wode/getStuBaseInfo";
    //个人信息
    public static final String TEACHER_INFO_PATH = "/wode/getTeInBaseInfo";
    //个人信息公外教
    public static final String TEACHER_EX_INFO_PATH = "/wode/getTeExBaseInfosss";
    //修改学生信息
    public static final String EDIT_MY_INFO_PATH = "/login/editMyInfo";
    //修改老师信息
    public static final String EDIT_TE_MY_INFO_PATH = "/login/editTEMyInfo";
    //学校列表
    public static final String SCHOOL_LIST_PATH = "/api/getSchoolList";
    //文件上传
    public static final String UPLOAD_PATH = "/SysAttachment/upload";
    //文件查看
    public static final String VIEW_IMAGE_PATH = "/SysAttachment/view-image";

    /**
     * Get 请求, 请求结果回调到 UI 线程
     *
     *
     * @param path
     * @param params 查询参数
     * @param callback
     */
    public static void get(String path, Map<String, String> params, HttpCallback callback) {
        String url = buildUrl(path);
        OkHttpManager.getInstance().get(url, params, callback);
    }

    public static void get(String path,  HttpCallback callback) {
        // Null params leave the URL without a query string.
        OkHttpManager.getInstance().get(buildUrl(path), null, callback);
    }

    /**
     * multipart/form-data 形式 传输数据 ,常用于文件上传 , 请求结果回调到 UI 线程
     *
     * @param path
     * @param callback
     */
    public static void postMultipart(String path, Map<String, Object> formdata, HttpCallback callback) {
        String url = buildUrl(path);
        // With a null media type, OkHttpManager labels each file part multipart/form-data. Map
        // values that are neither File nor String are dropped from the body.
        OkHttpManager.getInstance().postMultipart(url, formdata, null, callback);
    }

    /**
     * post 表单形式传输键值对数据 , 请求结果回调到 UI 线程
     *
     * @param path
     * @param formdata
     * @param callback
     */
    public static void post(String path, Map<String, String> formdata, HttpCallback callback) {
        String url = buildUrl(path);
        OkHttpManager.getInstance().post(url, formdata, callback);
    }

    public static void postBody(String path, String json, MediaType mediaType, HttpCallback callback) {
        OkHttpManager.getInstance().postBody(buildUrl(path), json,mediaType, callback);
    }


    public static void cancel(String path) {
        // Must equal what buildUrl returns, because requests are tagged with that string. The tag
        // is taken before query parameters are added, so this also stops GETs sent with any
        // params.
        String url = baseUrl + path;
        OkHttpManager.getInstance().cancel(url);
    }

    public static void cancelAll() {
        OkHttpManager.getInstance().cancelAll();
    }

    /**
     * 获取 图片路径
     *
     * @param authorization
     * @param id
     * @return
     */
    public static String getImageUrl(String authorization, String id) {
        String url = buildUrl(Api.VIEW_IMAGE_PATH);
        // For example, id "42" gives baseUrl + "/SysAttachment/view-image?authorization=" +
        // authorization + "&ID=42".
        return url + "?authorization=" + authorization + "&ID=" + id;
    }
    
    public static String buildUrl(String path){
        return baseUrl + path;
        
    }



}
