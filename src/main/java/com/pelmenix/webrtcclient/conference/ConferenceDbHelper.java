/*
 * Opens a named SQLite database through SQLiteOpenHelper and, when the file is first created,
 * builds a single event table pairing a conference id and an event id with a reminder time.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConferenceDbHelper extends SQLiteOpenHelper {

    /**
     * The chained constructors default the version to 1 and the cursor factory to null.
     */
    public ConferenceDbHelper(Context context, String name) {
        this(context, name, 1);
    }

    public ConferenceDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public ConferenceDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives the columns declared "long" NUMERIC affinity and the "int" column INTEGER
        // affinity.
        db.execSQL("create table event(confId long,eventId long, remindTime int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
