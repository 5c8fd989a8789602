/*
 * Opens the app's SQLite database file at schema version 2. The first time it is opened, it
 * creates the P2PCALLHISTORY table that CallHistoryDao reads and writes.
 */
package com.pelmenix.webrtcclient.p2pcall;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CallDatabaseHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "ccisipphone.db";
    /**
     * A version higher than the one already on the device makes SQLiteOpenHelper call onUpgrade.
     */
    private static int DB_VERSION = 2;

    public CallDatabaseHelper(Context context) {
        // Passes a null CursorFactory, so cursors use the platform default.
        this(context, DB_NAME, null, DB_VERSION);
    }

    public CallDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append("CREATE TABLE P2PCALLHISTORY(");
        strBuffer.append("ID integer primary key autoincrement,");
        strBuffer.append("USERID varchar(100) not null,");
        strBuffer.append("JCID varchar(200) not null,");
        strBuffer.append("DISPLAYNAME varchar(200) not null,");
        strBuffer.append("CALLSTATUS integer,");
        strBuffer.append("CALLDIRECTION integer, ");
        // This default applies only when an insert leaves CALLTIME out. CallHistoryDao always
        // writes it as epoch milliseconds, which keeps the ORDER BY CALLTIME in queryByUserId
        // numeric.
        strBuffer.append("CALLTIME TIMESTAMP default (datetime('now', 'localtime')),");
        strBuffer.append("CALLDURATION integer");
        strBuffer.append(")");

        String sql = strBuffer.toString();
        Log.d("onCreate", "db.execSQL(sql);     onCreate    ");
        // Runs once, only when the database file does not exist yet.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
