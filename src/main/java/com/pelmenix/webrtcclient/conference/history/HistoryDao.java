/*
 * Saves and reads call history rows through DatabaseHelper, mapping each row to a ResultInfo with
 * ID as the code and ADDRESS as the message. Each public method opens the database, runs one
 * statement and closes it again, so no connection stays open between calls.
 */
package com.pelmenix.webrtcclient.conference.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmenix.webrtcclient.loginhomepage.company.ResultInfo;

import java.util.ArrayList;

public class HistoryDao {
    DatabaseHelper helper = null;

    public HistoryDao(Context ctx) {
        helper = new DatabaseHelper(ctx);
    }

    private void insertRecord(SQLiteDatabase db, ResultInfo resultinfo) {
        // CALLTIME is filled in by the column default
        db.execSQL("INSERT INTO HISTORY(ADDRESS) VALUES(?)",
                new Object[] { resultinfo.getMessage() });
    }


    public ArrayList<ResultInfo> getHistory(){
        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns rows newest first. CALLTIME has one-second resolution, so rows inserted in the
        // same second come back in no fixed order among themselves.
        Cursor c = db.rawQuery("SELECT * FROM HISTORY ORDER BY CALLTIME DESC", new String[] {});
        ArrayList<ResultInfo> list = new ArrayList<ResultInfo>();
        ResultInfo info;
        while (c.moveToNext()) {
            info = new ResultInfo();
            info.setCode(c.getInt(c.getColumnIndex("ID")));
            info.setMessage(c.getString(c.getColumnIndex("ADDRESS")));
            list.add(info);
        }

        c.close();
        db.close();

        return list;
    }

    public void deleteHistory(int id){
        SQLiteDatabase db = helper.getWritableDatabase();
        // An ID with no matching row deletes nothing and raises no error.
        db.execSQL("DELETE FROM HISTORY  where ID = ?", new Object[] { id });
        db.close();
    }

    public void insertHistory(ResultInfo info){
        SQLiteDatabase db = helper.getWritableDatabase();
        insertRecord(db, info);
        db.close();
    }

}
