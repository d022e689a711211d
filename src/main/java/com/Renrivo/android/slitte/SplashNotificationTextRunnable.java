package com.Renrivo.android.slitte;

final class SplashNotificationTextRunnable implements Runnable {
    private final String text;

    private SplashNotificationTextRunnable(String s) {
        text = s;
    }

    public static Runnable create(String s) {
        return new SplashNotificationTextRunnable(s);
    }

    @Override
    public void run() {
        SlitteActivity.runSplashNotificationText(text);
    }
}
