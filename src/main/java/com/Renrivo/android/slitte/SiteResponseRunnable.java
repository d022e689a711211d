package com.Renrivo.android.slitte;

import java.util.Map;

final class SiteResponseRunnable implements Runnable {
    private final SlitteActivity.SiteCallback owner;
    private final Map<String, String> map;

    private SiteResponseRunnable(SlitteActivity.SiteCallback owner, Map<String, String> map) {
        this.owner = owner;
        this.map = map;
    }

    public static Runnable create(SlitteActivity.SiteCallback owner, Map<String, String> map) {
        return new SiteResponseRunnable(owner, map);
    }

    @Override
    public void run() {
        SlitteActivity.SiteCallback.runResponse(this.owner, this.map);
    }
}
