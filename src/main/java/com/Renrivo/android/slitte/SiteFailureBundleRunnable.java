package com.Renrivo.android.slitte;

import android.os.Bundle;

import java.util.Map;

final class SiteFailureBundleRunnable implements Runnable {
    private final SlitteActivity.SiteCallback owner;
    private final Bundle bundle;
    private final Map<String, String> map;

    private SiteFailureBundleRunnable(SlitteActivity.SiteCallback owner, Bundle bundle, Map<String, String> map) {
        this.owner = owner;
        this.bundle = bundle;
        this.map = map;
    }

    public static Runnable create(SlitteActivity.SiteCallback owner, Bundle bundle, Map<String, String> map) {
        return new SiteFailureBundleRunnable(owner, bundle, map);
    }

    @Override
    public void run() {
        SlitteActivity.SiteCallback.runFailureWithBundle(this.owner, this.bundle, this.map);
    }
}
