package com.Renrivo.android.helpers;

import android.content.Context;

public class LocaleHelper {

    /** the language the app's texts are shown in */
    public static String getCustomLanguage(Context context) {
        // The language code of the first configured locale, such as "de" or "en".
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
