package com.Renrivo.android.slitte.manager;

/**
 * Holds what the app keeps in memory between its screens; a reset drops it.
 */
public class AppCacheManager {
    private static AppCacheManager INSTANCE;

    public static AppCacheManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new AppCacheManager();
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance, so the next getINSTANCE call creates a fresh one.
     */
    public void clearInstance() {
        INSTANCE = null;
    }
}
