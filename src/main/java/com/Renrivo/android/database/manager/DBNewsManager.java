/*
 * Holds a lazily made shared instance that clearInstance drops; it has no other state or behavior.
 */
package com.Renrivo.android.database.manager;

public class DBNewsManager {
    private static DBNewsManager INSTANCE;

    public static DBNewsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DBNewsManager();
        }
        return INSTANCE;
    }

    public void clearInstance() {
        INSTANCE = null;
    }
}
