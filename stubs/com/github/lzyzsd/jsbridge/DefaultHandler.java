/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), not served by any registry here.
 * The handler of messages sent without a handler name: it answers that it got them.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) function.onCallBack("DefaultHandler response data");
    }
}
