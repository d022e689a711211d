/*
 * Keeps one lazily made shared instance, created by getInstance and dropped by clearInstance;
 * holds no data.
 */
package com.Renrivo.android.database.manager;

public class DBTapp2UacGroupsManager {
    private static DBTapp2UacGroupsManager INSTANCE;

    public static DBTapp2UacGroupsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DBTapp2UacGroupsManager();
        }
        return INSTANCE;
    }

    public void clearInstance() {
        INSTANCE = null;
    }
}
