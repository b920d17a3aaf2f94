/*
 * Exposes methods that JavaScript in a WebView can call. Each method forwards the page's call to
 * one IJsCallback as a numeric code plus a string, and the native side dispatches on that code.
 */
package cn.elrero.gamesdk.core.network;

import android.webkit.JavascriptInterface;

import cn.elrero.gamesdk.core.internal.IJsCallback;

/**
 * sdk js实现类
 */
public class SdkJsImpl {
    private IJsCallback callback;

    public SdkJsImpl(IJsCallback iCallback) {
        callback = iCallback;
    }

    /**
     * Shares code 1000 with closeWebView, so the callback cannot tell these two calls apart.
     */
    @JavascriptInterface
    public void JavaScriptback() {
        callback.onResult(1000, "");
    }

    @JavascriptInterface
    public void closeWebView() {
        callback.onResult(1000, "");
    }

    @JavascriptInterface
    public void openq0q0(String msg) {
        callback.onResult(1002, msg);
    }

    @JavascriptInterface
    public void openw0x0() {
        callback.onResult(1003, "");
    }

    @JavascriptInterface
    public void loadUrlByBrowser(String url) {
        // A URL with this scheme goes out as code 1002 through openq0q0; any other URL goes out as
        // 1004 with the URL as payload.
        if (url.startsWith("mqqwpa://")) { // 为特殊处理qq群
            openq0q0(url);
        } else {
            callback.onResult(1004, url);
        }
    }

    @JavascriptInterface
    public void payNotify(String payInfo) {
        callback.onResult(1005, payInfo);
    }

    @JavascriptInterface
    public void JavascriptPaymentOrder(String payNotification) {
        callback.onResult(1006, payNotification);
    }

    @JavascriptInterface
    public void JavascriptSwitchUser() {
        callback.onResult(1007, "");
    }
}
