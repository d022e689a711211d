package com.Renrivo.android.helpers;

import android.util.Log;

/**
 * Debug log of the app: which method was entered, and errors.
 */
public class Logger {
    private static final String TAG = "Slitte";

    public static void enter() {
        // [0] getStackTrace, [1] enter, [2] the caller
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    /**
     * For callers that name the method themselves, so no stack walk is needed.
     */
    public static void enter(String method) {
        Log.d(TAG, method);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
