/*
 * Defers SlitteActivity.runSplashNotificationIndex with an activity and an int index, both fixed
 * when the runnable is made.
 */
package com.Renrivo.android.slitte;

final class SplashNotificationIndexRunnable implements Runnable {
    private final SlitteActivity activity;
    private final int index;

    private SplashNotificationIndexRunnable(SlitteActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static Runnable create(SlitteActivity activity, int index) {
        return new SplashNotificationIndexRunnable(activity, index);
    }

    @Override
    public void run() {
        SlitteActivity.runSplashNotificationIndex(this.activity, this.index);
    }
}
