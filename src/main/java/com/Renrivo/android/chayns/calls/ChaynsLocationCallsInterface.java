package com.Renrivo.android.chayns.calls;

import com.Renrivo.android.chayns.calls.data.ICallsWebview;

/**
 * The calls of a chayns location page, as window.chaynsLocationCalls.
 */
public class ChaynsLocationCallsInterface extends BaseCallsInterface {
    public ChaynsLocationCallsInterface(ChaynsCalls chaynsCalls, ICallsWebview webview) {
        // The page reaches this as window.chaynsLocationCalls, so the name must match the page's
        // script.
        super(chaynsCalls, webview, "chaynsLocationCalls");
    }
}
