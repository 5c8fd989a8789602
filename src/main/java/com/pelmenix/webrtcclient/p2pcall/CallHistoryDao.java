/*
 * Reads and writes the P2PCALLHISTORY table, with each row tied to an owner user id. Every public
 * method opens the database through CallDatabaseHelper, does its work and closes it, so calls do
 * not share a connection. Status and direction are stored as enum ordinals and turned back with
 * values()[n], so reordering CallStatus or CallDirection changes how saved rows are read. A record
 * time of 0 is replaced with the current time in milliseconds before it is written.
 */
package com.pelmenix.webrtcclient.p2pcall;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CallHistoryDao {
    /**
     * Created once per DAO; each public method takes a fresh database from it.
     */
    CallDatabaseHelper dbHelper = null;

    public CallHistoryDao(Context context) {
        super();
        dbHelper = new CallDatabaseHelper(context);
    }

    /**
     * Matches the row by ID and leaves USERID as it was. A record whose id is still 0 matches no
     * row, because autoincrement ids start at 1.
     */
    private void updateRecord(SQLiteDatabase db, CallRecord record) {
        // Also writes the new time back into the caller's record, so the record in memory matches
        // the row.
        if (record.getTime() == 0) {
            record.setTime(System.currentTimeMillis());
        }
        db.execSQL("UPDATE P2PCALLHISTORY SET JCID=?,DISPLAYNAME=?,CALLSTATUS=?,CALLDIRECTION=?,CALLTIME=?,CALLDURATION=?  where ID = ?"
                , new Object[]{record.getJcId(), record.getDisplayName(), record.getStatus().ordinal(), record.getDirection().ordinal(),
                        record.getTime(), record.getDuration(), record.getId()});
    }

    /**
     * Removes every row for the owner in one statement; an owner with no rows is a no-op.
     */
    private void deleteRecordsByUser(SQLiteDatabase db, String owner) {
        db.execSQL("DELETE FROM P2PCALLHISTORY  where USERID = ?", new Object[]{owner});
    }

    /**
     * USERID is a NOT NULL column, so a null owner makes the insert fail.
     */
    private void insertRecord(SQLiteDatabase db, String owner, CallRecord record) {
        if (record.getTime() == 0) {
            record.setTime(System.currentTimeMillis());
        }

        db.execSQL("INSERT INTO P2PCALLHISTORY(USERID,JCID,DISPLAYNAME,CALLSTATUS,CALLDIRECTION,CALLTIME,CALLDURATION) VALUES(?,?,?,?,?,?,?)"
                , new Object[]{owner, record.getJcId(), record.getDisplayName(), record.getStatus().ordinal(), record.getDirection().ordinal(),
                        record.getTime(), record.getDuration()});
    }

    /**
     * An id that matches no row deletes nothing and throws no error.
     */
    public void deleteById(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM P2PCALLHISTORY  where ID = ?", new Object[]{id});
        db.close();
    }

    public void update(CallRecord record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        updateRecord(db, record);
        db.close();
    }

    public void deleteByUserId(String owner) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        deleteRecordsByUser(db, owner);
        db.close();
    }

    public void insert(String owner, CallRecord record) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        insertRecord(db, owner, record);
        // keep the new row's id, so the record can be updated or deleted later
        Cursor cursor = db.rawQuery("SELECT last_insert_rowid()", null);
        // last_insert_rowid() is per connection, so it must run on this same db before close() to
        // return the row just inserted.
        if (cursor.moveToFirst()) {
            record.setId(cursor.getInt(0));
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns the owner's rows newest first, ordered by CALLTIME in milliseconds; the result is
     * empty when there are none. A stored ordinal outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public ArrayList<CallRecord> queryByUserId(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM P2PCALLHISTORY where USERID=?  ORDER BY CALLTIME DESC", new String[]{userId});
        ArrayList<CallRecord> list = new ArrayList<CallRecord>();
        while (cursor.moveToNext()) {
            CallRecord record = new CallRecord();
            record.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            record.setDisplayName(cursor.getString(cursor.getColumnIndex("DISPLAYNAME")));
            record.setJcId(cursor.getString(cursor.getColumnIndex("JCID")));
            record.setStatus(CallStatus.values()[cursor.getInt(cursor.getColumnIndex("CALLSTATUS"))]);
            record.setDuration(cursor.getInt(cursor.getColumnIndex("CALLDURATION")));
            record.setTime(cursor.getLong(cursor.getColumnIndex("CALLTIME")));
            record.setDirection(CallDirection.values()[cursor.getInt(cursor.getColumnIndex("CALLDIRECTION"))]);

            list.add(record);
        }
        cursor.close();
        db.close();

        return list;
    }

}
