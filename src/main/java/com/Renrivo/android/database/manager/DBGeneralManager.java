/*
 * Deletes the whole app database; the lazily made shared instance holds no state of its own.
 */
package com.Renrivo.android.database.manager;

import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.slitte.SlitteApp;

public class DBGeneralManager {
    private static DBGeneralManager INSTANCE;

    public static DBGeneralManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DBGeneralManager();
        }
        return INSTANCE;
    }

    public void clearInstance() {
        INSTANCE = null;
    }

    /** drops the whole database; it is made anew when next opened */
    public void deleteDatabase() {
        // The helper is closed and dropped first, so no connection of it stays open and the next
        // getInstance opens a fresh file.
        SQLDatabaseNew.getInstance().clearInstance();
        SlitteApp.getAppContext().deleteDatabase(SQLDatabaseNew.DATABASE_NAME);
    }
}
