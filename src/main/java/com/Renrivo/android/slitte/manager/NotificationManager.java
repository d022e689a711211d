/*
 * Hands each message to Crouton for the given activity, using Style.INFO when no style is passed.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Shows the app's notifications as croutons at the top of the current activity.
 */
public class NotificationManager {
    /**
     * Made on the first getInstace call and kept from then on. The class holds no other state.
     */
    private static NotificationManager INSTANCE;

    public static NotificationManager getInstace() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationManager();
        }
        return INSTANCE;
    }

    public void showCrouton(Activity activity, String message) {
        showCrouton(activity, message, Style.INFO);
    }

    public void showCrouton(Activity activity, String message, Style style) {
        Crouton.makeText(activity, message, style).show();
    }
}
