package com.Renrivo.android.slitte.web.call;

import com.Renrivo.android.slitte.web.IChaynsWebView;

/**
 * The page's QR code calls for its web view. None of the page calls here reaches it.
 */
public class ChaynsQRCodeFactory {
    /**
     * The web view these calls would act on, fixed at construction.
     */
    private final IChaynsWebView chaynsWebView;

    public ChaynsQRCodeFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }
}
