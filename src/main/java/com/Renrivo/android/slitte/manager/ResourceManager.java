package com.Renrivo.android.slitte.manager;

/**
 * Holds the resources the app loaded for the web views; a reset drops it.
 */
public class ResourceManager {
    private static ResourceManager INSTANCE;

    public static ResourceManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new ResourceManager();
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance, so the next getINSTANCE call creates a fresh one.
     */
    public void clearINSTANCE() {
        INSTANCE = null;
    }
}
