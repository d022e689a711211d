/*
 * Wraps SiteCallback.runResponseFinished for a given callback in a Runnable, carrying no data
 * besides that callback.
 */
package com.Renrivo.android.slitte;

final class SiteResponseFinishedRunnable implements Runnable {
    private final SlitteActivity.SiteCallback owner;

    private SiteResponseFinishedRunnable(SlitteActivity.SiteCallback owner) {
        this.owner = owner;
    }

    public static Runnable create(SlitteActivity.SiteCallback owner) {
        return new SiteResponseFinishedRunnable(owner);
    }

    @Override
    public void run() {
        SlitteActivity.SiteCallback.runResponseFinished(this.owner);
    }
}
