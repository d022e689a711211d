/*
 * Turns a swipe-to-refresh gesture into a call of SlitteActivity.runRefreshChaynsSite for the
 * captured activity.
 */
package com.Renrivo.android.slitte;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshChaynsSiteListener implements SwipeRefreshLayout.OnRefreshListener {
    private final SlitteActivity activity;

    private RefreshChaynsSiteListener(SlitteActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(SlitteActivity activity) {
        return new RefreshChaynsSiteListener(activity);
    }

    /**
     * SwipeRefreshLayout calls this when the user pulls far enough to trigger a refresh.
     */
    @Override
    public void onRefresh() {
        SlitteActivity.runRefreshChaynsSite(this.activity);
    }
}
