/*
 * Keeps one lazily made shared instance, created by getInstance and dropped by clearInstance;
 * holds no data.
 */
package com.Renrivo.android.database.manager;

public class DBBeaconHistoryManager {
    private static DBBeaconHistoryManager INSTANCE;

    public static DBBeaconHistoryManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DBBeaconHistoryManager();
        }
        return INSTANCE;
    }

    public void clearInstance() {
        INSTANCE = null;
    }
}
