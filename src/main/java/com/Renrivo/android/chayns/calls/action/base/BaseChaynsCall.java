package com.Renrivo.android.chayns.calls.action.base;

import android.os.Handler;
import android.os.Looper;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.data.ICallsWebview;
import com.google.gson.Gson;

/**
 * One page call, built by ChaynsCalls from the fields the page sent. call runs it against the
 * factories; injectJavascript answers the page.
 */
public abstract class BaseChaynsCall {
    /**
     * Default Gson: fields that are null are left out of the JSON sent to the page.
     */
    private static final Gson GSON = new Gson();

    public abstract void call(BaseCallsInterface requestHandler);

    /**
     * Runs callbackName(value as JSON) in the page. Page calls and factory results arrive on other
     * threads, and the web view runs scripts only on the main thread, so it is posted there.
     */
    protected void injectJavascript(BaseCallsInterface requestHandler, String callbackName, Object value) {
        final ICallsWebview webview = requestHandler.getWebview();
        // Example: callbackName "cb" and a map {a=1} give "cb({"a":1});"; a null value gives
        // "cb(null);".
        final String script = callbackName + "(" + GSON.toJson(value) + ");";
        new Handler(Looper.getMainLooper()).post(() -> webview.evaluateJavascript(script, null));
    }
}
