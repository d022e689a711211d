/*
 * Holds an NFC discovery intent together with its activity so that
 * SlitteActivity.runHandleNfcDiscovered can run later.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;

final class NfcDiscoveredRunnable implements Runnable {
    private final SlitteActivity activity;
    private final Intent intent;

    private NfcDiscoveredRunnable(SlitteActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public static Runnable create(SlitteActivity activity, Intent intent) {
        return new NfcDiscoveredRunnable(activity, intent);
    }

    /**
     * The intent is the one captured at creation and is not copied, so its extras are read only
     * when run executes.
     */
    @Override
    public void run() {
        SlitteActivity.runHandleNfcDiscovered(this.activity, this.intent);
    }
}
