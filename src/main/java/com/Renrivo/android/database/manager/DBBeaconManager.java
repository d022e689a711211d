/*
 * Answers from the beacons table of SQLDatabaseNew whether any beacon is stored; the instance is
 * made lazily and dropped by clearInstance.
 */
package com.Renrivo.android.database.manager;

import android.database.DatabaseUtils;

import com.Renrivo.android.database.SQLDatabaseNew;

public class DBBeaconManager {
    private static DBBeaconManager INSTANCE;

    public static DBBeaconManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DBBeaconManager();
        }
        return INSTANCE;
    }

    public void clearInstance() {
        INSTANCE = null;
    }

    public boolean hasBeacons() {
        // queryNumEntries counts the table's rows; zero rows gives false.
        return DatabaseUtils.queryNumEntries(SQLDatabaseNew.getInstance().getReadableDatabase(), "beacons") > 0;
    }
}
