package com.obvetor.dkeducation;

import com.google.gson.Gson;
import com.obvetor.dkeducation.application.DKEApplication;
import com.obvetor.dkeducation.common.bean.LoginBean;
import com.obvetor.dkeducation.common.bean.UserBean;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.session.UserManager;

import app.web.url.WebUrls;
import d.p.a.d.api.Api;
import app.net.http.HttpConstants;
import server.BackendServer;
import server.PushServer;

/** Starts the stand-in servers of stubs/ on 127.0.0.1 and points the app's address settings at them. */
final class StandIns {
    private StandIns() {}

    static BackendServer backend;
    static PushServer push;

    static void start() throws IOException {
        forgetFileProviderRoots();
        if (backend == null) backend = new BackendServer(BackendServer.DATA, 0);
        Api.baseUrl = backend.baseUrl();
        WebUrls.BASE_URL = backend.webBaseUrl();
    }

    /** Also the push server; it holds fixed ports, so stop it when done. */
    static void startPush() throws IOException {
        start();
        if (push == null) push = new PushServer(backend, BackendServer.DATA);
        HttpConstants.pushHost = "127.0.0.1";
    }

    static void stopPush() throws IOException {
        if (push != null) push.stop();
        push = null;
    }

    /** Signs in at the backend stand-in and stores the session as a login does. */
    static UserBean signIn(String schoolId, String username, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/api/authenticate").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("schoolId=" + schoolId + "&username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        LoginBean.DataBean d = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), LoginBean.class).getData();
        UserBean user = new UserBean();
        user.setTOKEN(d.getId_token());
        user.setUSERNAME(d.getUserName());
        user.setUSERID(d.getUserId());
        user.setUSERTYPE(d.getUserType());
        user.setSCHOOLID(d.getSchoolId());
        user.setSYS_VERSION(d.getSysVersion());
        user.setSEX(d.getSex());
        user.setORGANNAME(d.getOrganName());
        UserManager.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
        DKEApplication.Identity = Arrays.asList("STUDENT", "IN_TEACHER", "FAMILY", "EX_TEACHER").indexOf(d.getUserType()) + 1;
        return user;
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, and Robolectric gives every test
     * new app folders: forget the previous test's roots.
     */
    static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads a file through the app's Api as the given session; returns the attachment id. */
    static String upload(String token, java.io.File file) throws InterruptedException {
        java.util.Map<String, Object> form = new java.util.HashMap<>();
        form.put("file", file);
        form.put("authorization", token);
        java.util.concurrent.atomic.AtomicReference<String> id = new java.util.concurrent.atomic.AtomicReference<>();
        d.p.a.d.api.Api.postMultipart("/SysAttachment/upload", form, new shared.core.app.common.api.http.callback.BeanCallback<com.obvetor.dkeducation.common.bean.UploadBean>() {
            @Override
            public void onSuccess(com.obvetor.dkeducation.common.bean.UploadBean bean) {
                id.set(bean.getData().getId());
            }
        });
        StandIns.await(() -> id.get() != null);
        return id.get();
    }

    /** A small PNG file. */
    static java.io.File picture(java.io.File dir) throws IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.File file = new java.io.File(dir, "p.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits, running the main looper, until the condition holds. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next screen started, past the system's permission requests. */
    static android.content.Intent next(android.app.Activity a) {
        android.content.Intent i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        return i;
    }
}
