/*
 * Carries a push payload and its activity into a Runnable that hands both to
 * SlitteActivity.runPushData when it executes.
 */
package com.Renrivo.android.slitte;

import com.Renrivo.android.slitte.data.model.MyChaynsPushData;

final class PushDataRunnable implements Runnable {
    private final SlitteActivity activity;
    private final MyChaynsPushData data;

    private PushDataRunnable(SlitteActivity activity, MyChaynsPushData data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * The data reference is stored as given, so a null payload reaches runPushData unchanged.
     */
    public static Runnable create(SlitteActivity activity, MyChaynsPushData data) {
        return new PushDataRunnable(activity, data);
    }

    @Override
    public void run() {
        SlitteActivity.runPushData(this.activity, this.data);
    }
}
