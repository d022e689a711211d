/*
 * Queues a call of SlitteActivity.runSplashNotificationText with the string captured at creation,
 * holding no activity reference.
 */
package com.Renrivo.android.slitte;

final class SplashNotificationTextRunnable implements Runnable {
    private final String text;

    private SplashNotificationTextRunnable(String text) {
        this.text = text;
    }

    public static Runnable create(String text) {
        return new SplashNotificationTextRunnable(text);
    }

    @Override
    public void run() {
        SlitteActivity.runSplashNotificationText(text);
    }
}
