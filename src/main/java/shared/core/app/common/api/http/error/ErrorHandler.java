/*
 * Maps a failed request's exception to a short message and shows it as a Toast through the
 * application context, while a cancelled request shows nothing. The checks run in order, so an
 * exception matching several branches gets the first matching message, and any type not listed
 * gets the generic one.
 */
package shared.core.app.common.api.http.error;

import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.http.okhttp.err.FtNetworkError;
import com.obvetor.dkeducation.common.http.okhttp.err.FtParseError;
import com.obvetor.dkeducation.common.http.okhttp.err.FtRequestCancelError;
import com.obvetor.dkeducation.common.http.okhttp.err.FtServerError;

/** Tells the user, on the main thread, why a request failed. */
public class ErrorHandler {
    public static void handle(Exception e) {
        String msg;
        if (e instanceof FtRequestCancelError) {
            return;
        } else if (e instanceof FtNetworkError || e instanceof java.io.IOException) {
            msg = "网络连接失败，请检查网络";
        } else if (e instanceof FtServerError) {
            msg = "服务器异常，请稍后再试";
        } else if (e instanceof FtParseError || e instanceof JsonParseException) {
            msg = "数据解析失败";
        } else {
            msg = "请求失败";
        }
        Toast.makeText(DKEApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
