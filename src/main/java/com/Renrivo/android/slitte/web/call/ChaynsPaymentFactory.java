package com.Renrivo.android.slitte.web.call;

import com.Renrivo.android.slitte.web.IChaynsWebView;

/**
 * The page's payment calls for its web view. None of the page calls here reaches it.
 */
public class ChaynsPaymentFactory {
    /**
     * The web view these calls would act on, fixed at construction.
     */
    private final IChaynsWebView chaynsWebView;

    public ChaynsPaymentFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }
}
