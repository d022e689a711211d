/*
 * Opens the app's SQLite file slitte.db at version 1 through one shared helper; onCreate makes the
 * beacons table on first open. clearInstance closes the helper and drops it, so the next
 * getInstance opens a new one.
 */
package com.Renrivo.android.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Renrivo.android.slitte.SlitteApp;

/**
 * The app's own database.
 */
public class SQLDatabaseNew extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "slitte.db";
    private static SQLDatabaseNew INSTANCE;

    private SQLDatabaseNew() {
        super(SlitteApp.getAppContext(), DATABASE_NAME, null, 1);
    }

    public static SQLDatabaseNew getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLDatabaseNew();
        }
        return INSTANCE;
    }

    public void clearInstance() {
        close();
        INSTANCE = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE beacons (id INTEGER PRIMARY KEY, uuid TEXT, major INTEGER, minor INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
