/*
 * Keeps process-wide state in statics on the Application object: the instance set in onCreate,
 * build flags read from boolean resources, foreground and splash flags set from outside, and
 * per-tapp callback names and URL parameters keyed by tapp id. Helpers that read the instance only
 * work once onCreate has run. Color and app-mode lookups go to the SettingsManager singleton.
 */
package com.Renrivo.android.slitte;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.Renrivo.android.slitte.data.model.AppModeSettings;
import com.Renrivo.android.slitte.manager.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SlitteApp extends Application {
    private static SlitteApp instance;

    // which build of the app this is (see res/values/values.xml)
    private static boolean chaynsApp;
    private static boolean myChaynsApp;

    private static boolean activityInForground;
    private static boolean appFromBackground;
    private static boolean splashscreenGetSlitteData;

    // callbacks a tapp's page left behind, e.g. for an NFC card that went away silently
    private static final HashMap<Integer, ArrayList<String>> tappCallbacks = new HashMap<>();
    // one-off URL parameters for the next load of a tapp
    private static final HashMap<Integer, String> tappURLParams = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getAppContext returns null, and getSiteID and getStatusBarHeight throw
        // a NullPointerException.
        instance = this;
        chaynsApp = getResources().getBoolean(R.bool.chayns_app);
        myChaynsApp = getResources().getBoolean(R.bool.mychayns_app);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static AppModeSettings getAppModeSettings() {
        return SettingsManager.getINSTANCE().getAppMode();
    }

    public static boolean isChaynsApp() {
        return chaynsApp;
    }

    public static boolean isMyChaynsApp() {
        return myChaynsApp;
    }

    /** the devices the store screenshots are taken on */
    public static boolean isProductDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmulator() {
        // A match on any one of the three build strings counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") || Build.MODEL.contains("sdk");
    }

    public static boolean isActivityInForground() {
        return activityInForground;
    }

    public static void setIsActivityInForground(boolean inForground) {
        activityInForground = inForground;
    }

    public static void setAppFromBackground(boolean fromBackground) {
        appFromBackground = fromBackground;
    }

    public static void setIsSplashscreenGetSlitteData(boolean getSlitteData) {
        splashscreenGetSlitteData = getSlitteData;
    }

    /** the main color of the location's color scheme */
    public static int getDefaultColorSchemeColor() {
        // Color.parseColor throws IllegalArgumentException when the stored color string is not in
        // a format it accepts.
        return Color.parseColor(SettingsManager.getINSTANCE().getColor());
    }

    /** the id of the location's color scheme for its own color, 0 for any other color */
    public static int getColorSchemeID(int color) {
        // The test compares the whole ARGB int, so a color that differs only in alpha from the
        // scheme color gives 0.
        return color == getDefaultColorSchemeColor() ? SettingsManager.getINSTANCE().getColorSchemeId() : 0;
    }

    public static String getSiteID() {
        // Joins the two string resources with a hyphen, so "A" and "B" give "A-B".
        return instance.getString(R.string.site_id1) + "-" + instance.getString(R.string.site_id2);
    }

    public static int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // falls back to 0.
        int id = instance.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? instance.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void addTappCallback(int tappId, String callbackName) {
        ArrayList<String> callbacks = tappCallbacks.get(tappId);
        // The first name for a tapp creates its list, and later names are appended in call order,
        // duplicates included.
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            tappCallbacks.put(tappId, callbacks);
        }
        callbacks.add(callbackName);
    }

    public static void removeTappCallbacks(int tappId) {
        // Drops every name registered for the tapp in one step.
        tappCallbacks.remove(tappId);
    }

    public static void setTappURLParam(int tappId, String param) {
        // A second call for the same tapp replaces the earlier parameter. getTappURLParam returns
        // null when none is set.
        tappURLParams.put(tappId, param);
    }

    public static String getTappURLParam(int tappId) {
        return tappURLParams.get(tappId);
    }

    public static void removeTappURLParam(int tappId) {
        tappURLParams.remove(tappId);
    }
}
