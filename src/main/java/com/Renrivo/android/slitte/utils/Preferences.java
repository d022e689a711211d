/*
 * Every read and write goes to the same default SharedPreferences, looked up from the application
 * context each time, so callers may pass any context. Reads return the given default when the key
 * is missing. Writes use apply, which commits in the background and reports no failure.
 */
package com.Renrivo.android.slitte.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class Preferences {

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static int getPreference(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        // A key stored as another type throws ClassCastException instead of returning the default.
        return get(context).getString(key, defaultValue);
    }

    public static boolean exists(Context context, String key) {
        return get(context).contains(key);
    }

    public static void setPreference(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void setPreference(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        get(context).edit().remove(key).apply();
    }
}
