package com.Renrivo.android.slitte.service;

import android.content.Context;

import com.Renrivo.android.slitte.utils.Preferences;

/**
 * Stand-in for the push service: push via Firebase (a cloud service) is not part of this build.
 * It only gives the push token that was stored, or null when there is none.
 */
public class ChaynsFirebaseMessagingService {
    /** the preference a push registration keeps its token in */
    private static final String PREF_PUSH_TOKEN = "PREF_PUSH_TOKEN";

    /**
     * Returns null when no token was ever stored; this class stores none itself.
     */
    public static String getTokenString(Context context) {
        return Preferences.getPreference(context, PREF_PUSH_TOKEN, (String) null);
    }
}
