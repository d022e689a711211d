package com.Renrivo.android.slitte;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.Map;

final class RefreshChaynsSiteWithMapListener implements SwipeRefreshLayout.OnRefreshListener {
    private final SlitteActivity activity;

    private final Map<String, String> map;

    private RefreshChaynsSiteWithMapListener(SlitteActivity activity, Map<String, String> map) {
        this.activity = activity;
        this.map = map;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(SlitteActivity activity, Map<String, String> map) {
        return new RefreshChaynsSiteWithMapListener(activity, map);
    }

    @Override
    public void onRefresh() {
        SlitteActivity.runRefreshChaynsSiteWithMap(this.activity, this.map);
    }
}
