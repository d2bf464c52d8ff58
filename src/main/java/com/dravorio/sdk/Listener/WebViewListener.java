/*
 * Receives the code and message when a web view closes.
 */
package com.dravorio.sdk.Listener;

public interface WebViewListener {

    void onWebViewClose(int code, String message);
}
