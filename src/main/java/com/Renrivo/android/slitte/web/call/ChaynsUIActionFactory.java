package com.Renrivo.android.slitte.web.call;

import com.Renrivo.android.slitte.web.IChaynsWebView;

/**
 * The page's navigation and view actions for its web view. None of the page calls here reaches it.
 */
public class ChaynsUIActionFactory {
    /**
     * The web view these calls would act on, fixed at construction.
     */
    private final IChaynsWebView chaynsWebView;

    public ChaynsUIActionFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }
}
