package com.Renrivo.android.helpers;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.SettingsManager;

public class SlitteURLHelper {

    /**
     * Where the app's own HTTP requests go: the URL as it is, or, when the setting "slitte.server"
     * names a server, that server with the URL's host as the first part of the path.
     */
    public static String server(String url) {
        // A JVM system property, not a stored setting.
        String server = System.getProperty("slitte.server");
        return server == null ? url : server + "/" + url.split("://", 2)[1];
    }

    /** fills the ##...## placeholders of a URL with the location's values */
    public static String replaceURLParams(String url) {
        if (url == null) return null;
        // The mask drops alpha: 0xFF336699 gives "336699". The color mode is the MODE ordinal, so
        // LIGHT is 0, DARK 1 and PURE 2.
        return url.replace("##color##", String.format("%06X", 0xFFFFFF & SlitteApp.getDefaultColorSchemeColor()))
                .replace("##colormode##", String.valueOf(SettingsManager.getINSTANCE().getThemeMode().ordinal()))
                .replace("##fontid##", String.valueOf(SettingsManager.getINSTANCE().getFont()))
                .replace("##siteid##", SlitteApp.getSiteID())
                .replace("##locationid##", String.valueOf(SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid)));
    }
}
