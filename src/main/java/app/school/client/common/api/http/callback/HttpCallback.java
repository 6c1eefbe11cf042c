package app.school.client.common.api.http.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hooks of one request made through OkHttpManager: onStart on the caller's thread, parse on
 * OkHttp's thread, then onSuccess or onFailure, and onFinish, on the main thread.
 */
public class HttpCallback<T> {
    public static final HttpCallback DEFAULT = new HttpCallback();

    public void onStart(Request request) {
    }

    public boolean isSuccess(Response response) {
        return response.isSuccessful();
    }

    public Object parse(Response response) throws Exception {
        return response.body().string();
    }

    public void onSuccess(T data) {
    }

    public void onFailure(Call call, Exception e) {
    }

    public void onFinish() {
    }
}
