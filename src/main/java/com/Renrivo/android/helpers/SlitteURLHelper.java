package com.Renrivo.android.helpers;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.SettingsManager;

public class SlitteURLHelper {

    /** fills the ##...## placeholders of a URL with the location's values */
    public static String replaceURLParams(String url) {
        if (url == null) return null;
        return url.replace("##color##", String.format("%06X", 0xFFFFFF & SlitteApp.getDefaultColorSchemeColor()))
                .replace("##colormode##", String.valueOf(SettingsManager.getINSTANCE().getThemeMode().ordinal()))
                .replace("##fontid##", String.valueOf(SettingsManager.getINSTANCE().getFont()))
                .replace("##siteid##", SlitteApp.getSiteID())
                .replace("##locationid##", String.valueOf(SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid)));
    }
}
