/*
 * Hands a SiteCallback and the header map of a site response to SiteCallback.runResponse when the
 * runnable executes.
 */
package com.Renrivo.android.slitte;

import java.util.Map;

final class SiteResponseRunnable implements Runnable {
    private final SlitteActivity.SiteCallback owner;
    /**
     * The map is kept by reference, not copied.
     */
    private final Map<String, String> headers;

    private SiteResponseRunnable(SlitteActivity.SiteCallback owner, Map<String, String> headers) {
        this.owner = owner;
        this.headers = headers;
    }

    public static Runnable create(SlitteActivity.SiteCallback owner, Map<String, String> headers) {
        return new SiteResponseRunnable(owner, headers);
    }

    @Override
    public void run() {
        SlitteActivity.SiteCallback.runResponse(this.owner, this.headers);
    }
}
