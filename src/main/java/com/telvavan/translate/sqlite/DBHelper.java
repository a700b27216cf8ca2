/*
 * Opens or creates the "translatorDB" SQLite database at schema version 1 and defines the one
 * history table that CrudDB reads and writes. onCreate builds that table the first time the
 * database is opened. onUpgrade runs when the version constant is raised, and it drops the table
 * and rebuilds it, so stored rows do not survive an upgrade.
 */
package com.telvavan.translate.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class for voice and text translation table.
 */

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Each helper built with this name opens the same database file.
     */
    public static final String DATABASE_NAME = "translatorDB";
    /**
     * Raising this value triggers onUpgrade on the next open, which wipes the table.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Database constructor.
     *
     * @param context Context.
     */
    public DBHelper(Context context) {
        // A null cursor factory means the default cursor is used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; later column changes need a version
     * bump to take effect.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create History table.
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TableColumns.VT_TABLE_NAME + "("
                + TableColumns.VT_KEY_ID + " INTEGER PRIMARY KEY," + TableColumns.VT_KEY_ORG_TEXT + " TEXT,"
                + TableColumns.VT_KEY_SRC_TEXT_CODE + " TEXT,"
                + TableColumns.VT_KEY_DES_TEXT_CODE + " TEXT,"
                + TableColumns.VT_KEY_TRANS_TYPE + " TEXT,"
                + TableColumns.VT_KEY_TRANS_TEXT + " TEXT,"
                + TableColumns.VT_KEY_REQUEST_SOURCE + " TEXT,"
                + TableColumns.VT_KEY_SOURCE_LANG_CODE + " TEXT,"
                + TableColumns.VT_KEY_DES_LANG_CODE + " TEXT,"
                + TableColumns.VT_KEY_SOURCE_LANGNAME + " TEXT,"
                + TableColumns.VT_KEY_DES_LANGNAME + " TEXT,"
                + TableColumns.VT_KEY_TRANS_ID + " INTEGER,"
                + TableColumns.VT_KEY_URISLUG + " TEXT,"
                + TableColumns.VT_KEY_SEO_DIRURL + " TEXT,"
                + TableColumns.VT_KEY_TRANS_SOURCE + " TEXT,"
                + TableColumns.VT_KEY_IS_FAVORITE + " BOOL DEFAULT 0,"
                + TableColumns.VT_KEY_HUM_TRANS_POSSIBLE + " BOOL DEFAULT 0,"
                + TableColumns.VT_KEY_IMG_THUMB_PATH + " TEXT,"
                + TableColumns.VT_KEY_IMG_FILE_PATH + " TEXT)";
        // The INTEGER PRIMARY KEY id is an alias for SQLite's rowid, so inserts that leave it out
        // get the next id automatically.
        db.execSQL(CREATE_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TableColumns.VT_TABLE_NAME);
        // Create tables again
        onCreate(db);
    }
}
