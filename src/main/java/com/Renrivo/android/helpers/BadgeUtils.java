package com.Renrivo.android.helpers;

import android.app.NotificationManager;
import android.content.Context;

public class BadgeUtils {

    /** the launcher badge counts the app's notifications, so clearing them clears it */
    public static void clearBadge(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may give null, and then nothing is cleared. cancelAll removes every
        // notification of the app.
        if (manager != null) manager.cancelAll();
    }
}
