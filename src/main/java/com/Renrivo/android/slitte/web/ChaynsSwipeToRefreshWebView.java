/*
 * Puts a ChaynsWebView inside a swipe-to-refresh layout. The base class builds the inner view
 * through one of the createRefreshableView overloads, and this class passes itself to the new web
 * view as its ICallback. A pull reloads the current Tab's URL without the cache and shows the
 * spinner. callback() hides the spinner again.
 */
package com.Renrivo.android.slitte.web;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.widgets.BaseSwipeToRefresh;
import com.Renrivo.android.slitte.widgets.CounterFab;

/**
 * Wraps a {@link ChaynsWebView} with swipe-to-refresh functionality
 */
public class ChaynsSwipeToRefreshWebView extends
        BaseSwipeToRefresh<ChaynsWebView, RelativeLayout, ProgressBar, CounterFab, IChaynsWebView.CallBridge>
        implements SwipeRefreshLayout.OnRefreshListener, ICallback {

    /**
     * Placeholder shown in place of the tapp; restoreState hides it.
     */
    private View rlTappPlaceholderContainer;

    /**
     * Unlike the six-argument constructor, this one does not call setOnRefreshListener itself.
     */
    public ChaynsSwipeToRefreshWebView(Context context, AttributeSet attrs, RelativeLayout rlTappPlaceholderContainer) {
        super(context, attrs);
        this.rlTappPlaceholderContainer=rlTappPlaceholderContainer;
    }

    public ChaynsSwipeToRefreshWebView(Context context, RelativeLayout rlTappPlaceholderContainer, ProgressBar progressBar, CounterFab counterFab, IChaynsWebView.CallBridge callback, Tab currentTab) {
        super(context, rlTappPlaceholderContainer, progressBar, counterFab, callback, currentTab);
        this.rlTappPlaceholderContainer=rlTappPlaceholderContainer;
        setOnRefreshListener(this);
    }

    @Override
    protected ChaynsWebView createRefreshableView(Context context) {
        return new ChaynsWebView(context);
    }

    @Override
    protected ChaynsWebView createRefreshableView(Context context, RelativeLayout rlTappPlaceholderContainer, Tab tab) {
        this.rlTappPlaceholderContainer=rlTappPlaceholderContainer;
        return new ChaynsWebView(context, rlTappPlaceholderContainer, null,null, this,tab,  null);
    }

    @Override
    protected ChaynsWebView createRefreshableView(Context context, RelativeLayout rlTappPlaceholderContainer, ProgressBar progressBar, CounterFab counterFab, IChaynsWebView.CallBridge callback, Tab tab) {
        // This wrapper is passed as the ICallback and the caller's CallBridge as the last
        // argument.
        return new ChaynsWebView(context, rlTappPlaceholderContainer, progressBar, counterFab,this,tab, callback);
    }

    @Override
    protected ChaynsWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new ChaynsWebView(context, attrs);
    }

    @Override
    public void onRefresh() {
        // Reloads only when the refresh view's tag is a Tab; with any other tag the spinner is
        // still turned on below.
        if (getRefreshView().getTag() instanceof Tab) {
            if (getRefreshView().getTag() != null) {
                final Tab tab = (Tab) getRefreshView().getTag();

                // The web view is reset before anything is reloaded.
                getRefreshView().reset();

                // Inside a NestedScrollView the view is made the scroll view's only child again.
                if (getRefreshView().getParent() instanceof NestedScrollView) {
                    NestedScrollView scrollView = (NestedScrollView) getRefreshView().getParent();
                    if (scrollView != null) {
                        scrollView.removeAllViews();
                        scrollView.addView(getRefreshView());
                    }
                }
                // If the login dialog URL is "X", a tab URL of exactly "X&initialHidden" gets a
                // transparent background.
                if(tab.getUrl().equals(SettingsManager.getINSTANCE().getLoginDialogUrl()+"&initialHidden")){
                    getRefreshView().setBackgroundColor(Color.TRANSPARENT);
                }
                // Before reloading, the watchdog is cleared, the BLE person search is stopped, and
                // the cache is bypassed so the page comes from the network.
                getRefreshView().getChaynsCalls().setWatchDog(null);
                getRefreshView().getChaynsCalls().startBlePersonSearch(false, null,0);
                getRefreshView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // After the load reports back, the tapp's stored URL parameter is dropped.
                getRefreshView().loadUrl(tab.getUrl(), new ICallback() {
                    @Override
                    public void callback() {
                        if (tab != null) {
                            SlitteApp.removeTappURLParam(tab.getTappID());
                        }
                    }
                });

            }
        }
        // The spinner is turned on in every case and is only turned off through callback().
        setRefreshing(true);
    }

    /**
     * The flag goes straight to setEnabled, so true enables pulling and false disables it.
     */
    public void disablePullToRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean getRefreshableViewEnabled() {
        return isEnabled();
    }

    @Override
    public void callback() {
        setRefreshing(false);
    }

    /**
     * Expects a bundle with the Tab under "TAB_ARGS_PARCEL". If that key is missing the tag
     * becomes null and later refreshes skip the reload. The view is shown and marked as restored,
     * and the placeholder is hidden.
     */
    public void restoreState(Bundle savedState){
        getRefreshView().restoreState(savedState);
        getRefreshView().setVisibility(View.VISIBLE);
        getRefreshView().setIsRestoredState(true);
        Tab tab=savedState.getParcelable("TAB_ARGS_PARCEL");
        getRefreshView().setTag(tab);
        if(rlTappPlaceholderContainer!=null){
            rlTappPlaceholderContainer.setVisibility(View.GONE);
        }
    }
}
