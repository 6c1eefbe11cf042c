/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), not served by any registry here.
 * A WebView that exchanges JSON messages with its page:
 *  - page to app: {"handlerName", "data", "callbackId"} (or {"responseId", "responseData"} for an
 *    answer), sent as yy://message/<url-encoded JSON> and taken by BridgeWebViewClient;
 *  - app to page: javascript:WebViewJavascriptBridge._handleMessageFromNative('<JSON>').
 * Messages to the page wait until it has loaded.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long uniqueId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    public void send(String data) {
        callHandler(null, data, null);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject m = new JSONObject();
        try {
            if (handlerName != null) m.put("handlerName", handlerName);
            m.put("data", data);
            if (callback != null) {
                String id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(id, callback);
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        queue(m);
    }

    private void queue(JSONObject m) {
        if (startupMessages != null) startupMessages.add(m);
        else dispatch(m);
    }

    private void dispatch(JSONObject m) {
        String json = m.toString().replace("\\", "\\\\").replace("'", "\\'");
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');");
    }

    void flushStartupMessages() {
        if (startupMessages == null) return;
        List<JSONObject> waiting = startupMessages;
        startupMessages = null;
        for (JSONObject m : waiting) dispatch(m);
    }

    /** One message from the page: an answer to an earlier call, or a call to a handler. */
    void handleMessage(String json) {
        try {
            JSONObject m = new JSONObject(json);
            if (m.has("responseId")) {
                CallBackFunction f = responseCallbacks.remove(m.getString("responseId"));
                if (f != null) f.onCallBack(m.optString("responseData"));
                return;
            }
            final String callbackId = m.optString("callbackId", null);
            CallBackFunction answer = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) return;
                    JSONObject r = new JSONObject();
                    try {
                        r.put("responseId", callbackId);
                        r.put("responseData", data);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    queue(r);
                }
            };
            BridgeHandler h = m.has("handlerName") ? handlers.get(m.getString("handlerName")) : defaultHandler;
            if (h != null) h.handler(m.optString("data"), answer);
        } catch (JSONException e) {
            // not a bridge message: ignored, as the page sent nothing the bridge understands
        }
    }
}
