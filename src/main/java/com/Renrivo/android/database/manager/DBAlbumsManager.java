/*
 * Holds a lazily made shared instance that clearInstance drops; it has no other state or behavior.
 */
package com.Renrivo.android.database.manager;

public class DBAlbumsManager {
    private static DBAlbumsManager INSTANCE;

    public static DBAlbumsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DBAlbumsManager();
        }
        return INSTANCE;
    }

    public void clearInstance() {
        INSTANCE = null;
    }
}
