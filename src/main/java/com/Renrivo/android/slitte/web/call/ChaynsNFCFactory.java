package com.Renrivo.android.slitte.web.call;

import com.Renrivo.android.slitte.web.IChaynsWebView;

/**
 * The page's NFC calls (card and person recognition) for its web view. None of the page calls here reaches it.
 */
public class ChaynsNFCFactory {
    /**
     * The web view these calls would act on, fixed at construction.
     */
    private final IChaynsWebView chaynsWebView;

    public ChaynsNFCFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }
}
