/*
 * Queues a failure report for a SlitteActivity.SiteCallback. When run, it passes the callback, a
 * bundle and a header map to SiteCallback.runFailureWithBundle.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;

import java.util.Map;

final class SiteFailureBundleRunnable implements Runnable {
    /**
     * The callback instance this runnable reports to. All three fields are fixed at creation and
     * read once, in run.
     */
    private final SlitteActivity.SiteCallback owner;
    private final Bundle bundle;
    private final Map<String, String> headers;

    private SiteFailureBundleRunnable(SlitteActivity.SiteCallback owner, Bundle bundle, Map<String, String> headers) {
        this.owner = owner;
        this.bundle = bundle;
        this.headers = headers;
    }

    public static Runnable create(SlitteActivity.SiteCallback owner, Bundle bundle, Map<String, String> headers) {
        return new SiteFailureBundleRunnable(owner, bundle, headers);
    }

    @Override
    public void run() {
        SlitteActivity.SiteCallback.runFailureWithBundle(this.owner, this.bundle, this.headers);
    }
}
