package com.Renrivo.android.slitte;

import android.support.v4.widget.SwipeRefreshLayout;

import java.util.Map;

final class ReloginRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final SlitteActivity activity;

    private final Map<String, String> map;

    private ReloginRefreshListener(SlitteActivity activity, Map<String, String> map) {
        this.activity = activity;
        this.map = map;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(SlitteActivity activity, Map<String, String> map) {
        return new ReloginRefreshListener(activity, map);
    }

    @Override
    public void onRefresh() {
        SlitteActivity.runReloginOnChaynsLocation(this.activity, this.map);
    }
}
