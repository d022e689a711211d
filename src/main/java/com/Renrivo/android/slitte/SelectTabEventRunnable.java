/*
 * Wraps SlitteActivity.runSelectTabEvent for the captured activity in a Runnable. Unlike
 * SelectTabEventWithTapRunnable, it carries no event data.
 */
package com.Renrivo.android.slitte;

final class SelectTabEventRunnable implements Runnable {
    private final SlitteActivity activity;

    private SelectTabEventRunnable(SlitteActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SlitteActivity activity) {
        return new SelectTabEventRunnable(activity);
    }

    @Override
    public void run() {
        SlitteActivity.runSelectTabEvent(this.activity);
    }
}
