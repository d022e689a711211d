package com.Renrivo.android.chayns.calls;

import android.webkit.JavascriptInterface;

import com.Renrivo.android.chayns.calls.data.All;
import com.Renrivo.android.chayns.calls.data.ICallsWebview;

/**
 * A JavaScript interface of the page. Its constructor registers it with the web view under its
 * name, so the web view keeps it; the page calls window.name.jsonCall(json), which ChaynsCalls
 * runs.
 */
public abstract class BaseCallsInterface {
    private final ChaynsCalls chaynsCalls;
    private final ICallsWebview webview;

    protected BaseCallsInterface(ChaynsCalls chaynsCalls, ICallsWebview webview, String name) {
        // Both fields are set before the interface is registered, so a call reaching it finds them
        // set.
        this.chaynsCalls = chaynsCalls;
        this.webview = webview;
        webview.addJavascriptInterface(this, name);
    }

    /**
     * json is {"action": a General value, "value": {the call's fields}}. The web view calls this on
     * its own background thread, and the factories are asked on that thread.
     */
    @JavascriptInterface
    public void jsonCall(String json) {
        // Exceptions thrown while the call itself runs are not caught by handleCall and reach this
        // thread.
        chaynsCalls.handleCall(json, this);
    }

    public All getCallInterface() {
        return chaynsCalls.getCallInterface();
    }

    public ICallsWebview getWebview() {
        return webview;
    }
}
