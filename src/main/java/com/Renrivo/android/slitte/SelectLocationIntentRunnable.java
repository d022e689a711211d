/*
 * Defers the static SlitteActivity.runSelectLocationIntent with a captured bundle. It holds no
 * activity reference, only the bundle.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;

final class SelectLocationIntentRunnable implements Runnable {
    private final Bundle bundle;

    private SelectLocationIntentRunnable(Bundle bundle) {
        this.bundle = bundle;
    }

    public static Runnable create(Bundle bundle) {
        return new SelectLocationIntentRunnable(bundle);
    }

    @Override
    public void run() {
        SlitteActivity.runSelectLocationIntent(this.bundle);
    }
}
