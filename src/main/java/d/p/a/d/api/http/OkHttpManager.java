/*
 * Sends HTTP requests through one shared OkHttpClient and delivers each outcome to an HttpCallback
 * on the Android main thread. Every send method swaps HttpCallback.DEFAULT in for a null listener,
 * builds a Request tagged with the caller's URL, calls onStart on the calling thread and enqueues
 * the call. ResponseCallback then runs on an OkHttp worker thread. It turns a transport error, a
 * cancellation, a response the listener rejects or a parse exception into onFailure; otherwise it
 * passes the parsed object to onSuccess. Either way it posts onFinish afterwards through
 * MainHandler. The URL tags let cancel find queued and running calls.
 */
package d.p.a.d.api.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obvetor.dkeducation.common.http.okhttp.err.FtNetworkError;
import com.obvetor.dkeducation.common.http.okhttp.err.FtRequestCancelError;
import com.obvetor.dkeducation.common.http.okhttp.err.FtServerError;

import app.school.client.common.api.http.callback.HttpCallback;
import app.school.client.common.api.http.callback.executor.ExecutorProvider;
import app.school.client.common.api.http.interceptor.HttpInterceptor;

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
 * Description : OkHttp 工具类 ,发送请求 并把结果派遣到主线程 , 测试
 */
public class OkHttpManager {

    /**
     * Created lazily by getInstance. The send and cancel methods reach the client through this
     * field, not through this.
     */
    public static OkHttpManager instance;

    /**
     * One client serves every request, so they share its connection pool and dispatcher.
     * HttpInterceptor runs on each call. A call fails after 15 s without a connection, or after 5
     * s stalled writing or 35 s stalled reading.
     */
    public OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HttpInterceptor())
            .connectTimeout(15 ,TimeUnit.SECONDS)
            .writeTimeout(5,TimeUnit.SECONDS)
            .readTimeout(35,TimeUnit.SECONDS)
            .build();

    public MainHandler mainHandler;

    public ExecutorProvider executorProvider;

    /**
     * A manager built directly still sends through the singleton's client, because the send
     * methods call getInstance().client.
     */
    public OkHttpManager() {
        this.mainHandler = new MainHandler();
        this.executorProvider = ExecutorProvider.getInstance();
    }

    /**
     * 获取 OKHTTP 工具类实例
     *
     * @return
     */
    public static  OkHttpManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    public static OkHttpClient getClient() {
        return getInstance().client;
    }

    public Executor getExecutor() {
        return executorProvider.getExecutor();
    }

    /**
     * Post 表单 键值对
     *
     * @param url
     * @param formdata
     * @param listener
     */
    public void post(String url, Map<String, String> formdata, HttpCallback listener) {
        // No header map is passed, so the body holds only the formdata fields.
        postForm(url, null, formdata, listener);
    }

    /**
     * GET 请求
     *
     * @param url
     * @param params 查询参数
     * @param listener
     */
    public void get(String url, Map<String, String> params, HttpCallback listener) {
        getWithHeaders(url, null, params, listener);
    }

    /**
     * Post 表单形式
     *
     * @param url
     * @param headers
     * @param formdata
     * @param listener
     */
    public void postForm(String url, Map<String, String> headers, Map<String, String> formdata, HttpCallback listener) {
        if (listener == null) {
            listener = HttpCallback.DEFAULT;
        }
        RequestBody body = buildFormBody(headers, formdata);
        // The tag is the URL exactly as passed, and cancel compares against it.
        final Request request = new Request.Builder().tag(url).url(url).post(body).build();
        Call call = OkHttpManager.getInstance().client.newCall(request);
        // Runs before enqueue, so it always comes before the posted onSuccess or onFailure. An
        // exception while building the body is thrown earlier than this, reaches the caller
        // directly, and the listener hears nothing.
        listener.onStart(request);
        call.enqueue(new ResponseCallback(listener));

    }

    /**
     * 带请求头的GET 请求
     *
     * @param url
     * @param headers
     * @param params
     * @param listener
     */
    public void getWithHeaders(String url, Map<String, String> headers, Map<String, String> params, HttpCallback listener) {
        if (listener == null) {
            listener = HttpCallback.DEFAULT;
        }
        Request.Builder builder = new Request.Builder();
        // Null or empty params leave the URL unchanged.
        String getUrl = appendQuery(url, params);
        if (headers != null){
            addHeaders(builder, headers);
        }


        final Request request = builder.tag(url).url(getUrl).build();
        Call call = OkHttpManager.getInstance().client.newCall(request);
        listener.onStart(request);
        call.enqueue(new ResponseCallback(listener));
    }


    /**
     * 传输文本
     * @param url
     * @param jsonContent
     * @param mediaType
     * @param listener
     */
    public void postBody(String url, String jsonContent, MediaType mediaType, HttpCallback listener) {
        if (listener == null) {
            listener = HttpCallback.DEFAULT;
        }
        // Throws IllegalArgumentException for null content before onStart, so no callback fires.
        RequestBody body = buildTextBody(jsonContent, mediaType);
        final Request request = new Request.Builder().tag(url).url(url).post(body).build();
        Call call = OkHttpManager.getInstance().client.newCall(request);
        listener.onStart(request);
        call.enqueue(new ResponseCallback(listener));

    }

    /**
     * 传输文件
     * @param url
     * @param file
     * @param mediaType
     * @param listener
     */
    public void postFile(String url, File file, MediaType mediaType, HttpCallback listener) {
        if (listener == null) {
            listener = HttpCallback.DEFAULT;
        }
        // Throws IllegalArgumentException for a null file before onStart; otherwise the file is
        // streamed as the whole body.
        RequestBody body = buildFileBody(file, mediaType);
        final Request request = new Request.Builder().tag(url).url(url).post(body).build();
        Call call = OkHttpManager.getInstance().client.newCall(request);
        listener.onStart(request);
        call.enqueue(new ResponseCallback(listener));
    }

    /**
     *form 表单形式上传 ,包含键值对和文件
     * @param url
     * @param formdata
     * @param mediaType
     * @param listener
     */
    public void postMultipart(String url,Map<String, Object> formdata, MediaType mediaType, HttpCallback listener) {
        if (listener == null) {
            listener = HttpCallback.DEFAULT;
        }
        // Throws for a null map. Each File entry becomes a part carrying its own file name.
        RequestBody body = buildMultipartBody(formdata, mediaType);
        final Request request = new Request.Builder().tag(url).url(url).post(body).build();
        Call call = OkHttpManager.getInstance().client.newCall(request);
        listener.onStart(request);
        call.enqueue(new ResponseCallback(listener));
    }

    /**
     * 根据URL 取消请求
     *
     * @param url
     */
    public void cancel(Object url) {
        // Checks calls still waiting in the dispatcher queue, then calls already in flight.
        for (Call call : OkHttpManager.getInstance().client.dispatcher().queuedCalls()) {
            // Calls equals on the argument, so url must not be null. A tag of any other type never
            // matches.
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : OkHttpManager.getInstance().client.dispatcher().runningCalls()) {
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 取消所有的请求
     *
     */
    public void cancelAll() {
        // Cancels every call on the shared client whatever its tag.
        for (Call call : OkHttpManager.getInstance().client.dispatcher().queuedCalls()) {
            call.cancel();
        }

        for (Call call : OkHttpManager.getInstance().client.dispatcher().runningCalls()) {
            call.cancel();
        }
    }


    /**
     * 构建请求体 , 表单键值对
     *
     * @param headers
     * @param formdata
     * @return
     */
    private RequestBody buildFormBody(Map<String, String> headers, Map<String, String> formdata) {
        FormBody.Builder body = new FormBody.Builder();
        if (formdata != null) {
            for (String key : formdata.keySet()) {
                body.add(key, formdata.get(key));
            }
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                body.add(key, headers.get(key));
            }

        }
        return body.build();
    }

    // 拼接查询参数
    private String appendQuery(String absoluteUrl, Map<String, String> params) {
        String url = absoluteUrl;
        if (url != null && params != null && !params.isEmpty()) {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                uriBuilder.appendQueryParameter(key, params.get(key));
            }
            url = uriBuilder.build().toString();
        }
        return url;
    }

    /**
     * 构造只传输文本的请求体
     *
     * @param content
     * @param mediaType
     * @return
     */
    private RequestBody buildTextBody(String content, MediaType mediaType) {
        if (content == null) {
            throw new IllegalArgumentException("the content can not be null !");
        } else {
            // With no media type given, the text is sent as UTF-8 plain text.
            MediaType type = (mediaType == null ? MediaType.parse("text/plain;charset=utf-8") : mediaType);
            return RequestBody.create(type, content);
        }
    }

    /**
     * 构造只传输文件的请求体
     *
     * @param file
     * @param mediaType
     * @return
     */
    private RequestBody buildFileBody(File file, MediaType mediaType) {
        if (file == null) {
            throw new IllegalArgumentException("the file can not be null !");
        } else {
            // With no media type given, the file is sent as raw bytes (application/octet-stream).
            MediaType type = (mediaType == null ? MediaType.parse("application/octet-stream") : mediaType);
            return RequestBody.create(type, file);
        }
    }

    /**
     * 构造multipart/form-data 表单请求体, 文件夹中包含键值对和文件
     *
     * @param formData
     * @param mediaType
     * @return
     */
    private RequestBody buildMultipartBody(Map<String, Object> formData, MediaType mediaType) {
        if (formData == null) {
            throw new IllegalArgumentException("the form can not be null !");
        }

        // This type labels each file part. setType(FORM) fixes the type of the whole body
        // separately.
        MediaType type = (mediaType == null ? MediaType.parse("multipart/form-data") : mediaType);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (String key : formData.keySet()) {
            Object d = formData.get(key);

            // Null values and values of any other type are skipped with no error.
            if (d instanceof File) {
                File f = (File) d;

                RequestBody fileBody = RequestBody.create(type, f);
                builder.addFormDataPart(key, f.getName(), fileBody);
            } else if (d instanceof String) {
                builder.addFormDataPart(key,(String) d);

            }
        }

        return builder.build();
    }

    // 添加请求头
    private void addHeaders(Request.Builder builder, Map<String, String> headers) {

        for (String key : headers.keySet()) {
            builder.addHeader(key, headers.get(key));
        }

    }


    /**
     *
     * 线程池通过改变 Handler中的执行发送结果 --notifySuccess
     *
     * @param data
     * @param listener
     */
    private void notifySuccess(final Object data, final HttpCallback listener) {
        // Posting to the main looper keeps listener code off the OkHttp thread. onFinish runs in
        // the same runnable, right after onSuccess.
        getInstance().mainHandler.post(new Runnable() {

            @Override
            public void run() {
                listener.onSuccess(data);
                listener.onFinish();
            }
        });
    }

    /**
     * 主线程执行失败会掉 --notifyFailure
     *
     * @param call
     * @param e
     * @param listener
     */
    private void notifyFailure(final Call call, final Exception e, final HttpCallback listener) {
        // Same pattern for failures: onFailure and then onFinish, both on the main thread.
        getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(call, e);
                listener.onFinish();
            }
        });
    }

    /**
     * 回调到主线程
     */
    public class MainHandler extends Handler {

        public MainHandler() {
            // Bound to the main looper whichever thread constructs it.
            super(Looper.getMainLooper());
        }

    }

    /**
     * Adapts OkHttp's callback to HttpCallback. Each enqueued call gets its own instance.
     */
    public class ResponseCallback implements okhttp3.Callback {

        public HttpCallback listener;

        public ResponseCallback(HttpCallback listener) {

            this.listener = listener;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            // Transport failures such as timeouts or an unreachable host arrive here and are
            // wrapped as FtNetworkError.
            notifyFailure(call, new FtNetworkError(e), listener);
        }

        @Override
        public void onResponse(final Call call, final Response response) {
            try {

                //請求是否已取消
                if (call.isCanceled()) {
                    // A response can still arrive after cancel. It is reported as a cancel
                    // failure, and the response is closed to release the connection.
                    notifyFailure(call, new FtRequestCancelError(response.request().url()+"-reqeust Canceled!"), listener);
                    response.close();
                    return;
                }

                // The listener decides what counts as success; a rejected response becomes
                // FtServerError carrying the status code, e.g. 500.
                if (!listener.isSuccess(response)) {
                    notifyFailure(call, new FtServerError("request failed , reponse's code is : " + response.code()), listener);
                    response.close();
                    return;
                }

                // parse runs on the worker thread, so reading and decoding the body stays off the
                // UI thread.
                Object obj = listener.parse(response);
                notifySuccess(obj, listener);
            } catch (Exception e) {

                // Exceptions from isSuccess or parse reach onFailure as they are, not wrapped.
                notifyFailure(call, e, listener);
            }
        }

    }
}
