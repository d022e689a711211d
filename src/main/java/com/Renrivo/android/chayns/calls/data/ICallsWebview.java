package com.Renrivo.android.chayns.calls.data;

import android.webkit.ValueCallback;

/**
 * What the calls bridge needs of the web view that shows the page. Both members have the
 * signatures of android.webkit.WebView's own, so a WebView subclass implements them as they are
 * and a class that wraps a WebView hands them on to it.
 */
public interface ICallsWebview {
    /**
     * Makes the object's @JavascriptInterface methods callable from the page as window.name.
     */
    void addJavascriptInterface(Object object, String name);

    /**
     * Runs the script in the page. Called on the main thread.
     */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
