/*
 * Swipe-to-refresh listener that calls SlitteActivity.runReloginOnChaynsLocation with the activity
 * and a header map fixed at creation.
 */
package com.Renrivo.android.slitte;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.Map;

final class ReloginRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final SlitteActivity activity;

    private final Map<String, String> headers;

    private ReloginRefreshListener(SlitteActivity activity, Map<String, String> headers) {
        this.activity = activity;
        this.headers = headers;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(SlitteActivity activity, Map<String, String> headers) {
        return new ReloginRefreshListener(activity, headers);
    }

    /**
     * Each pull reruns the relogin with the same map instance; the listener keeps no state between
     * refreshes.
     */
    @Override
    public void onRefresh() {
        SlitteActivity.runReloginOnChaynsLocation(this.activity, this.headers);
    }
}
