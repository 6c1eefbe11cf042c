/* Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), not served by any registry here. */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
