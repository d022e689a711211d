package com.Renrivo.android.slitte.web.call;

import com.Renrivo.android.slitte.web.IChaynsWebView;

/**
 * The page's dialog calls for its web view. None of the page calls here reaches it.
 */
public class ChaynsDialogFactory {
    private final IChaynsWebView chaynsWebView;

    public ChaynsDialogFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }
}
