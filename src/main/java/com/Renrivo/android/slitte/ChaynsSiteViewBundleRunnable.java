/*
 * Captures an activity and a bundle so that SlitteActivity.runChaynsSiteViewBundle can be posted
 * and run later with both.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;

final class ChaynsSiteViewBundleRunnable implements Runnable {
    private final SlitteActivity activity;
    private final Bundle bundle;

    private ChaynsSiteViewBundleRunnable(SlitteActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    public static Runnable create(SlitteActivity activity, Bundle bundle) {
        return new ChaynsSiteViewBundleRunnable(activity, bundle);
    }

    /**
     * The bundle is held by reference, so run sees its contents as they are at execution time, not
     * at creation.
     */
    @Override
    public void run() {
        SlitteActivity.runChaynsSiteViewBundle(this.activity, this.bundle);
    }
}
