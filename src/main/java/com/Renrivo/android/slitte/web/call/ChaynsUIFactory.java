package com.Renrivo.android.slitte.web.call;

import com.Renrivo.android.slitte.web.IChaynsWebView;

/**
 * The page's calls on the user interface around its web view, which is of the given type. None of
 * the page calls here reaches it.
 */
public class ChaynsUIFactory {
    private final IChaynsWebView chaynsWebView;
    private final WebviewType webviewType;

    public ChaynsUIFactory(IChaynsWebView chaynsWebView, WebviewType webviewType) {
        this.chaynsWebView = chaynsWebView;
        this.webviewType = webviewType;
    }

    /**
     * CHAYNSLOCATION_WEBVIEW is the only type, so every instance of this factory gets that one.
     */
    public enum WebviewType {
        CHAYNSLOCATION_WEBVIEW
    }
}
