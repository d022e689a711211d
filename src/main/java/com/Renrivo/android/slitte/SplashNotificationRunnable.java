/*
 * Carries one string into a Runnable that calls the static SlitteActivity.runSplashNotification
 * with it; no activity is held.
 */
package com.Renrivo.android.slitte;

final class SplashNotificationRunnable implements Runnable {
    private final String text;

    private SplashNotificationRunnable(String text) {
        this.text = text;
    }

    public static Runnable create(String text) {
        return new SplashNotificationRunnable(text);
    }

    @Override
    public void run() {
        SlitteActivity.runSplashNotification(this.text);
    }
}
