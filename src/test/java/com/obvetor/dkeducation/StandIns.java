package com.obvetor.dkeducation;

import java.io.IOException;

import app.web.url.WebUrls;
import d.p.a.d.api.Api;
import server.BackendServer;

/** Starts the stand-in servers of stubs/ on 127.0.0.1 and points the app's address settings at them. */
final class StandIns {
    private StandIns() {}

    static BackendServer backend;

    static void start() throws IOException {
        if (backend == null) backend = new BackendServer(BackendServer.DATA, 0);
        Api.baseUrl = backend.baseUrl();
        WebUrls.BASE_URL = backend.webBaseUrl();
    }
}
