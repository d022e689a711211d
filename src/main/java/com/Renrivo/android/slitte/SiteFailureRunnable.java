/*
 * Defers SlitteActivity.SiteCallback.runFailure for one callback; it is the bundle-free
 * counterpart of SiteFailureBundleRunnable.
 */
package com.Renrivo.android.slitte;

final class SiteFailureRunnable implements Runnable {
    private final SlitteActivity.SiteCallback owner;

    private SiteFailureRunnable(SlitteActivity.SiteCallback owner) {
        this.owner = owner;
    }

    public static Runnable create(SlitteActivity.SiteCallback owner) {
        return new SiteFailureRunnable(owner);
    }

    @Override
    public void run() {
        SlitteActivity.SiteCallback.runFailure(this.owner);
    }
}
