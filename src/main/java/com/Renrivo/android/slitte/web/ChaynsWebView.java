package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Renrivo.android.chayns.calls.ChaynsCalls;
import com.Renrivo.android.chayns.calls.ChaynsLocationCallsInterface;
import com.Renrivo.android.chayns.calls.PaymentCallsInterface;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.widgets.CounterFab;

/**
 * The web view of a tapp's page (and of the web dialog): the page's calls (window.chaynsLocationCalls)
 * run against the app's factories and its {@link IChaynsWebView}; while a page loads, the tapp's
 * placeholder and progress bar are shown.
 */
public class ChaynsWebView extends WebView {
    private IChaynsWebView chaynsCalls;
    private View placeholder;
    private ProgressBar progressBar;
    /** told each time a page has finished, e.g. to end the pull-to-refresh */
    private ICallback onPageDone;
    /** told once, when the page that loadUrl(url, onLoaded) started has finished */
    private ICallback onLoaded;
    private boolean restoredState;

    public ChaynsWebView(Context context) {
        // No placeholder, progress bar or tab; the calls get an activity only if context is one.
        this(context, null, null, null, null, null, null);
    }

    /**
     * Built from a layout: no placeholder, progress bar or page-done callback, and no tag yet, so
     * the calls have no tab.
     */
    public ChaynsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null, null);
    }

    public ChaynsWebView(Context context, RelativeLayout placeholder, ProgressBar progressBar, CounterFab counterFab, ICallback onPageDone, Tab tab, IChaynsWebView.CallBridge callBridge) {
        super(context);
        this.placeholder = placeholder;
        this.progressBar = progressBar;
        this.onPageDone = onPageDone;
        // The tag must be set before init, since init reads it as the calls' tab; the other order
        // leaves the tab null.
        setTag(tab);
        init(counterFab, callBridge);
    }

    private void init(CounterFab counterFab, IChaynsWebView.CallBridge callBridge) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The activity is null when the context is not an Activity, e.g. the application context.
        chaynsCalls = new ChaynsCallsImpl(this, getContext() instanceof Activity ? (Activity) getContext() : null,
                getTag() instanceof Tab ? (Tab) getTag() : null, counterFab, callBridge);
        // the page calls the app as a location page does
        ChaynsCalls calls = new ChaynsCalls(ChaynsLocationWebView.initFactories(chaynsCalls));
        new ChaynsLocationCallsInterface(calls, chaynsCalls);
        new PaymentCallsInterface(calls, chaynsCalls);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A restored page keeps the progress bar hidden; reset turns this back on for the
                // next load.
                if (progressBar != null && !restoredState) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (placeholder != null) placeholder.setVisibility(View.GONE);
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (onPageDone != null) onPageDone.callback();
                // Cleared before it runs, so it fires only once, and a loadUrl(url, onLoaded) made
                // inside it keeps its new callback.
                ICallback loaded = onLoaded;
                onLoaded = null;
                if (loaded != null) loaded.callback();
            }
        });
    }

    /** stops what the page is doing and drops what it left with the app, before a new load */
    public void reset() {
        stopLoading();
        chaynsCalls.removeCallbacks();
        // The next load shows the progress bar again.
        restoredState = false;
    }

    public IChaynsWebView getChaynsCalls() {
        return chaynsCalls;
    }

    public void loadUrl(String url, ICallback onLoaded) {
        // Set before the load starts, so the finish of this load finds it.
        this.onLoaded = onLoaded;
        loadUrl(url);
    }

    /**
     * While true, a page start does not show the progress bar.
     */
    public void setIsRestoredState(boolean restoredState) {
        this.restoredState = restoredState;
    }
}
