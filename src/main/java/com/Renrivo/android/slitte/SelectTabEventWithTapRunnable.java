/*
 * Pairs an activity with an OnSelectTapEvent so that SlitteActivity.runSelectTabEventWithTap can
 * be queued and run with that event later.
 */
package com.Renrivo.android.slitte;

import com.Renrivo.android.slitte.events.OnSelectTapEvent;

final class SelectTabEventWithTapRunnable implements Runnable {
    private final SlitteActivity activity;
    private final OnSelectTapEvent event;

    private SelectTabEventWithTapRunnable(SlitteActivity activity, OnSelectTapEvent event) {
        this.activity = activity;
        this.event = event;
    }

    public static Runnable create(SlitteActivity activity, OnSelectTapEvent event) {
        return new SelectTabEventWithTapRunnable(activity, event);
    }

    /**
     * The event object is passed through untouched; which tab it selects is decided in
     * runSelectTabEventWithTap.
     */
    @Override
    public void run() {
        SlitteActivity.runSelectTabEventWithTap(this.activity, this.event);
    }
}
