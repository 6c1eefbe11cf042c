package shared.core.app.common.api.http.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.school.client.common.api.http.callback.HttpCallback;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Parses the reply into the type argument with Gson (a raw, String or Object callback gets the
 * body text) and passes each hook on under its other name as well.
 */
public class BeanCallback<T> extends HttpCallback<T> {

    @Override
    public void onStart(Request request) {
        onBefore(request);
        onRequest(request);
    }

    public void onBefore(Request request) {
    }

    public void onRequest(Request request) {
    }

    @Override
    public Object parse(Response response) throws Exception {
        String body = response.body().string();
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) return body;
        type = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (type == String.class || type == Object.class) return body;
        return new Gson().fromJson(body, type);
    }

    @Override
    public void onSuccess(T data) {
        onResponse(data);
    }

    public void onResponse(T data) {
    }

    @Override
    public void onFailure(Call call, Exception e) {
        onError(call, e);
    }

    public void onError(Call call, Exception e) {
    }

    @Override
    public void onFinish() {
        onAfter();
    }

    public void onAfter() {
    }
}
