/*
 * Acts as a cache of one JSON document. getINSTANCE builds the instance from the stored JSON on
 * first use, or from defaults when nothing is stored. setSettings replaces both the instance and
 * the stored text. Gson fills the private fields by name, so the field names are the document's
 * keys. Because the class has a no-argument constructor, the field initializers stay in effect for
 * keys the JSON lacks.
 */
package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.AppModeSettings;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.Gson;

/**
 * The location's settings as the data service last loaded them (kept as JSON in "PREF_SETTINGS").
 */
public class SettingsManager {
    private static final String PREF_SETTINGS = "PREF_SETTINGS";
    private static SettingsManager INSTANCE;

    /**
     * Used when the settings carry no color, for example before the first load.
     */
    private String color = "#1E6FC8";
    /**
     * An index into ColorManager.MODE, read by getThemeMode.
     */
    private int colorMode;
    private int colorSchemeId;
    private int font;
    private String loginDialogUrl;
    private boolean forceLogin;
    private int facebookConnect;
    private String facebookID;
    private String streamURL;
    private Logging logging;
    private Imprint imprint;
    /**
     * Starts as an empty AppModeSettings so getAppMode has a value without stored settings.
     */
    private AppModeSettings appMode = new AppModeSettings();

    public static SettingsManager getINSTANCE() {
        if (INSTANCE == null) {
            String json = Preferences.getPreference(SlitteApp.getAppContext(), PREF_SETTINGS, (String) null);
            // With no stored JSON the defaults are used, and nothing is written back until
            // setSettings runs.
            INSTANCE = json != null ? new Gson().fromJson(json, SettingsManager.class) : new SettingsManager();
        }
        return INSTANCE;
    }

    /** keeps settings the data service loaded and makes them the current ones */
    public static void setSettings(String json) {
        // The static instance is swapped before saving, so callers holding the old instance keep
        // seeing the old values.
        INSTANCE = new Gson().fromJson(json, SettingsManager.class);
        Preferences.setPreference(SlitteApp.getAppContext(), PREF_SETTINGS, json);
        // This runs after the swap, so a ColorManager made afterwards can only see the new
        // settings.
        ColorManager.clearInstance();
    }

    public String getColor() {
        return color;
    }

    public int getColorSchemeId() {
        return colorSchemeId;
    }

    public ColorManager.MODE getThemeMode() {
        // colorMode must be a valid ordinal; for example, 0 selects the first MODE. Any value at
        // or past the number of modes, or below 0, throws ArrayIndexOutOfBoundsException.
        return ColorManager.MODE.values()[colorMode];
    }

    public int getFont() {
        return font;
    }

    public String getLoginDialogUrl() {
        return loginDialogUrl;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public int getFacebookConnect() {
        return facebookConnect;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public Logging getLogging() {
        return logging;
    }

    public Imprint getImprint() {
        return imprint;
    }

    public AppModeSettings getAppMode() {
        return appMode;
    }

    /**
     * Filled by Gson from the settings' logging object. Without that object, getLogging returns
     * null.
     */
    public static class Logging {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Filled from the imprint object, and getImprint returns null when it is missing. Tapp ids
     * whose keys are missing stay 0.
     */
    public static class Imprint {
        private int imprintTappId;
        private String imprintParam;
        private int privacyTappId;
        private String privacyParam;

        public int getImprintTappId() {
            return imprintTappId;
        }

        public String getImprintParam() {
            return imprintParam;
        }

        public int getPrivacyTappId() {
            return privacyTappId;
        }

        public String getPrivacyParam() {
            return privacyParam;
        }
    }
}
