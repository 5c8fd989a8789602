/*
 * Opens the local SQLite database at version 1. When the file is first created, it makes the
 * HISTORY table with an autoincrement ID, a required ADDRESS, and a CALLTIME set to the device's
 * local time at insert.
 */
package com.pelmenix.webrtcclient.conference.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static String DATABASE_NAME = "cciwebrtc_terminal.db";
    private static int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE HISTORY(ID integer primary key autoincrement," +
                "ADDRESS varchar(200) not null,CALLTIME TIMESTAMP default (datetime('now', 'localtime')))";
        db.execSQL(sql);
    }

    /**
     * Nothing runs here, so raising DATABASE_VERSION leaves an existing HISTORY table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
