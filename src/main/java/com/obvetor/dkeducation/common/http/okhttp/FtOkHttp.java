/*
 * Process-wide OkHttp wrapper that builds GET, form POST, string POST, file and multipart
 * requests, enqueues them asynchronously and delivers results on the main thread. Every request is
 * tagged with the URL passed in, before any query string, and that tag is what cancelTag matches.
 * Each request method first swaps a null IFCallBack for DEFAULT_CALLBACK, calls onBefore, then
 * enqueues an OkSimpleCallBack. That adapter checks for cancellation, lets the callback validate
 * and parse the Response, and routes the outcome through requestSuccess or requestFail, which post
 * onResponse or onError followed by onAfter to a Handler on the main looper.
 */
package com.obvetor.dkeducation.common.http.okhttp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obvetor.dkeducation.common.http.okhttp.callback.IFCallBack;
import com.obvetor.dkeducation.common.http.okhttp.callback.util.Platform;
import com.obvetor.dkeducation.common.http.okhttp.err.FtNetworkError;
import com.obvetor.dkeducation.common.http.okhttp.err.FtRequestCancelError;
import com.obvetor.dkeducation.common.http.okhttp.err.FtServerError;
import com.obvetor.dkeducation.common.http.okhttp.interceptor.FtLogInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 对okhttp网络封装的接口
 */
public class FtOkHttp {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built client.
     */
    private static volatile FtOkHttp instance ;

    private  OkHttpClient okHttpClient  ;
    private MainHandler handler;
    private Platform mPlatform;


    private FtOkHttp() {
        // One client is shared by all requests: 15 s to connect, 5 s per write, 35 s per read, and
        // every exchange passes through FtLogInterceptor.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new FtLogInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
                .build();

        // Bound to the main looper, so results posted through it run on the UI thread.
        handler = new MainHandler();
        mPlatform = Platform.get();
    }

    /**
     * Checks once without locking, then again inside the lock so two racing threads cannot both
     * construct an instance.
     */
    public static FtOkHttp getInstance() {
        if (instance ==  null){
            synchronized (FtOkHttp.class){
                if (instance == null){
                    instance = new FtOkHttp();
                }
            }
        }
        return instance;
    }

    private static OkHttpClient getOkHttpClient() {
        return getInstance().okHttpClient;
    }

    /**
     * Executor supplied by Platform; the request paths in this class deliver results through
     * handler instead.
     */
    public Executor getDelivery(){
        return mPlatform.defaultCallbackExecutor();
    }

    /********
     * 异步请求接口
     *************/

    public void asynGet (String url , Map<String,String> params , IFCallBack myCallBack){
        asynGet (url,null , params , myCallBack);
    }

    public void asynPost (String url , Map<String , String> params , IFCallBack myCallBack){
        asynPost (url,null , params , myCallBack);
    }
    public void asynGet (String url ,Map<String,String> headers, Map<String , String> params , IFCallBack myCallBack) {

        if (myCallBack == null) {
            // Substituting the default callback lets the rest of the method call it without null
            // checks.
            myCallBack = IFCallBack.DEFAULT_CALLBACK;
        }
        Request.Builder builder = new Request.Builder();
        // Query parameters go into the URL, while the tag keeps the bare url, so cancelTag matches
        // regardless of parameters.
        String requestUrl = getGetUrl(url, params);

        if (headers != null) {
            addHeaders(builder, headers);
        }
        final Request request = builder
                .tag(url)
                .url(requestUrl)
                .build();

        Call call = getInstance().okHttpClient.newCall(request);
        // onBefore runs on the calling thread before the call is queued.
        myCallBack.onBefore(request);
        call.enqueue(new OkSimpleCallBack(myCallBack));
    }


    public void asynPost (String url,Map<String,String> extraParams, Map<String , String> params , IFCallBack myCallBack)  {

        if (myCallBack == null ) {
            myCallBack = IFCallBack.DEFAULT_CALLBACK;
        }
        // Form-encoded body; params are added before extraParams.
        RequestBody requestBody = getPostRequestBody(extraParams, params);
        final Request request = new Request.Builder()
                .tag(url)
                .url(url)
                .post(requestBody)
                .build();
        Call call = getInstance().okHttpClient.newCall(request);
        myCallBack.onBefore(request);
        call.enqueue(new OkSimpleCallBack(myCallBack));
    }

    public void asynPostString(String url , String content , MediaType contentType, IFCallBack myCallBack) {

        if (myCallBack == null) {
            myCallBack = IFCallBack.DEFAULT_CALLBACK;
        }
        // A null content throws IllegalArgumentException here, before onBefore is called.
        RequestBody requestBody = getPostStringRequestBody(content, contentType);

        final Request request = new Request.Builder()
                .tag(url)
                .url(url)
                .post(requestBody)
                .build();
        Call call = getInstance().okHttpClient.newCall(request);
        myCallBack.onBefore(request);

        call.enqueue(new OkSimpleCallBack(myCallBack));
    }

    /**
     * 文件上传
     * @param url  上传的地址
     * @param file 要上传的文件
     * @param contentType  媒体类型
     * @param myCallBack 回调
     */

    public void aysnPostFile(String url , File file , MediaType contentType , IFCallBack myCallBack) {

        if (myCallBack == null) {
            myCallBack = IFCallBack.DEFAULT_CALLBACK;
        }
        RequestBody requestBody = getFileRequestBody(file, contentType);

        final Request request = new Request.Builder()
                .tag(url)
                .url(url)
                .post(requestBody)
                .build();
        Call call = getInstance().okHttpClient.newCall(request);
        myCallBack.onBefore(request);
        call.enqueue(new OkSimpleCallBack(myCallBack));

    }

    //文件+参数上传
    public void asynMultiFile (String url, Map<String , Object> form, MediaType contentType ,IFCallBack myCallBack){

        if (myCallBack == null) {
            myCallBack = IFCallBack.DEFAULT_CALLBACK;
        }

        // A null form throws here; a null contentType becomes multipart/form-data for each file
        // part.
        RequestBody requestBody = getFormRequestBody(form,contentType);

        final Request request = new Request.Builder()
                .tag(url)
                .url(url)
                .post(requestBody)
                .build();
        Call call = getInstance().okHttpClient.newCall(request);
        myCallBack.onBefore(request);
        call.enqueue(new OkSimpleCallBack(myCallBack));

    }

    /**
     * 根据tag  终止请求
     * @param tag : 关联请求的tag
     */
    public void cancelTag(Object tag) {
        // Scans both queued and running calls, since a call may be in either list; tag must not be
        // null because equals is called on it.
        for (Call call : getInstance().okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getInstance().okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /*************
     * 取消请求
     **********/

    public void cancelAllTag() {
        // Cancels every queued and running call on the shared client, whichever request started
        // it.
        for (okhttp3.Call call : getInstance().okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (okhttp3.Call call : getInstance().okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    private  RequestBody getPostRequestBody(Map<String, String> extraParams, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();

        if (params != null) {
            // FormBody.Builder appends, so a key present in both maps is sent twice, params first.
            for (String key : params.keySet())
            {
                builder.add(key, params.get(key));
            }
        }
        if (extraParams != null) {
            for (String key : extraParams.keySet())
            {
                builder.add(key, extraParams.get(key));
            }
        }
        return builder.build();
    }

    private String getGetUrl(String url,  Map<String , String> params){

        // A null url, or null or empty params, leaves the url untouched; otherwise each pair is
        // appended and encoded by Uri.Builder, so "/a" with id=3 gives "/a?id=3".
        if(url != null && params != null && !params.isEmpty()){
            Uri.Builder builderUri = Uri.parse(url).buildUpon();
            for(String key : params.keySet()){
                builderUri.appendQueryParameter(key, params.get(key));
            }
            url = builderUri.build().toString();
        }
        return url;
    }
    //上传 string类型 文件
    private RequestBody getPostStringRequestBody(String content, MediaType mediaType) {
        if (content == null){
            throw new IllegalArgumentException("the content can not be null !");
        }
        // A null media type defaults to UTF-8 plain text.
        return RequestBody.create(mediaType == null ? MediaType.parse("text/plain;charset=utf-8") : mediaType, content);
    }
    //上传二进制文件
    private RequestBody getFileRequestBody(File file, MediaType contentType) {
        if (file == null){
            throw new IllegalArgumentException("the file can not be null !");
        }
        // A null content type defaults to application/octet-stream.
        return RequestBody.create(contentType == null ? MediaType.parse("application/octet-stream") : contentType, file);
    }
    //上传带文件的表单
    private  RequestBody getFormRequestBody(Map<String , Object> form , MediaType contentType) {

        if (form == null){
            throw new IllegalArgumentException("the form can not be null !");
        }
        if(contentType == null){
            contentType = MediaType.parse("multipart/form-data");
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();

        for(String key : form.keySet()){
            Object object = form.get(key);
            // File values become file parts named after the file, and String values become plain
            // fields; values of any other type, including null, are skipped.
            if(object instanceof File){
                File file = (File)object;
                builder.addFormDataPart(key,
                        file.getName(),
                        RequestBody.create(contentType, file));
            }else if (object instanceof String){
                builder.addFormDataPart(key,(String)object);
            }
        }
        return builder.build();
    }

    private void addHeaders(Request.Builder builder,  Map<String , String> headers){
        for (String key : headers.keySet()) {
            builder.addHeader(key, headers.get(key));
        }
    }
    /**
     * Handler on the main looper, so posted Runnables run on the UI thread whatever thread created
     * it.
     */
    public class MainHandler extends Handler {

        public MainHandler() {
            super(Looper.getMainLooper());
        }
    }

    private void requestSuccess(final Object object , final IFCallBack myCallBack ){
        // Posts to the main thread because OkHttp invokes Callback methods on its worker threads;
        // onAfter runs after onResponse.
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                myCallBack.onResponse(object);
                myCallBack.onAfter();
            }
        });
    }

    private void requestFail(final Call call , final Exception e , final IFCallBack myCallBack ){
        getInstance().handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // onAfter follows onError just as it follows onResponse on the success path.
                myCallBack.onError(call,e);
                myCallBack.onAfter();
            }
        });
    }

    public class OkSimpleCallBack implements okhttp3.Callback{

        private  IFCallBack  callBack;

        public OkSimpleCallBack(IFCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            // Transport failures such as timeouts or a missing connection are wrapped in
            // FtNetworkError before delivery.
            e.printStackTrace();
            //对异常处理
            requestFail(call,new FtNetworkError(e),callBack);
        }

        @Override
        public void onResponse(Call call, Response response){
            try {
                // A call cancelled after its response arrived is reported as FtRequestCancelError
                // instead of being delivered, and the response is closed.
                if (call.isCanceled()) {//请求被取消
                    requestFail(call,new FtRequestCancelError(response.request().url()+"-reqeust Canceled!"),callBack);
                    response.close();
                    return;
                }
                // validateReponse decides what counts as success; a rejected response is reported
                // as FtServerError carrying the HTTP code.
                if (!callBack.validateReponse(response)){
                    requestFail(call,new FtServerError("request failed , reponse's code is : " + response.code()),callBack);
                    response.close();
                    return;
                }
                // Parsing runs on OkHttp's worker thread; only the parsed object is handed to the
                // main thread.
                final Object object = callBack.parseNetworkResponse(response);
                requestSuccess(object,callBack);
            } catch (Exception e) {
                // Any exception from validation or parsing reaches onError unchanged.
                requestFail(call,e,callBack);//对异常的处理
            }
        }
    }
}
