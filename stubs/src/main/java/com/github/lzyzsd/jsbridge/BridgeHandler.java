// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler (lzyzsd JsBridge, not served by
// any registry): a native handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
