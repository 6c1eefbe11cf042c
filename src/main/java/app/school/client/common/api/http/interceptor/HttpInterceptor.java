/*
 * As an OkHttp interceptor, passes each request on unchanged and logs its method, address and
 * response code once the response arrives.
 */
package app.school.client.common.api.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request and the status of its response. */
public class HttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // A request whose proceed throws an IOException is not logged, because the exception
        // leaves before this line.
        Log.d("HttpInterceptor", request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }
}
