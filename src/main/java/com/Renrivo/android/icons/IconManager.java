package com.Renrivo.android.icons;

/**
 * Turns a tapp's icon name into the text an IconTextView shows as that FontAwesome icon.
 */
public class IconManager {
    private static IconManager INSTANCE;

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static IconManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new IconManager();
        }
        return INSTANCE;
    }

    /** "fa-home" becomes "{fa-home}", which IconTextView draws with the icon font */
    public CharSequence getFontAwesomeIcon(String icon) {
        return "{" + icon + "}";
    }
}
