/*
 * Queues SlitteActivity.runSplashNotificationType with an int captured at creation; the value is
 * passed on without any check.
 */
package com.Renrivo.android.slitte;

final class SplashNotificationTypeRunnable implements Runnable {
    private final int type;

    private SplashNotificationTypeRunnable(int type) {
        this.type = type;
    }

    public static Runnable create(int type) {
        return new SplashNotificationTypeRunnable(type);
    }

    @Override
    public void run() {
        SlitteActivity.runSplashNotificationType(this.type);
    }
}
