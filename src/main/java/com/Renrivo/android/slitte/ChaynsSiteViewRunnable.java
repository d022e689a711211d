/*
 * Defers SlitteActivity.runCreateChaynsSiteView with the activity and bundle captured at creation,
 * so it can be posted to a Runnable queue.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;

final class ChaynsSiteViewRunnable implements Runnable {
    private final SlitteActivity activity;
    private final Bundle bundle;

    private ChaynsSiteViewRunnable(SlitteActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static Runnable create(SlitteActivity activity, Bundle bundle) {
        return new ChaynsSiteViewRunnable(activity, bundle);
    }

    @Override
    public void run() {
        SlitteActivity.runCreateChaynsSiteView(this.activity, this.bundle);
    }
}
