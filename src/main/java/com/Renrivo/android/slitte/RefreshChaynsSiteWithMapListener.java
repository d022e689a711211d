/*
 * Swipe-to-refresh listener that passes the activity and a header map fixed at creation to
 * SlitteActivity.runRefreshChaynsSiteWithMap.
 */
package com.Renrivo.android.slitte;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.Map;

final class RefreshChaynsSiteWithMapListener implements SwipeRefreshLayout.OnRefreshListener {
    private final SlitteActivity activity;

    /**
     * The map is stored by reference at creation, so every refresh uses this same map and sees any
     * later changes made to it.
     */
    private final Map<String, String> headers;

    private RefreshChaynsSiteWithMapListener(SlitteActivity activity, Map<String, String> headers) {
        this.activity = activity;
        this.headers = headers;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(SlitteActivity activity, Map<String, String> headers) {
        return new RefreshChaynsSiteWithMapListener(activity, headers);
    }

    @Override
    public void onRefresh() {
        SlitteActivity.runRefreshChaynsSiteWithMap(this.activity, this.headers);
    }
}
