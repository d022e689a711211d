package com.Renrivo.android.slitte.data;

/**
 * Holds the ads of the location. Ads are not shown by this build: an ad service is not part of it.
 */
public class AdDataHolder {
    private static AdDataHolder INSTANCE;

    /**
     * Created on first use; after clearINSTANCE the next call builds a new one.
     */
    public static AdDataHolder getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new AdDataHolder();
        }
        return INSTANCE;
    }

    /**
     * Clears the shared instance for every caller, not just this object.
     */
    public void clearINSTANCE() {
        INSTANCE = null;
    }
}
