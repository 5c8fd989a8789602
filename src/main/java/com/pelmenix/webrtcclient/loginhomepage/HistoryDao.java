/*
 * Reads and writes saved account entries in the HISTORY table through UserInfoDbHelper, opening a
 * database for each public call and closing it before returning. Rows map to AccountInfo with
 * FROMDISPLAY as account, TOADDR as secret, ACCOUNTTYPE as the enum ordinal and ID as status.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmenix.webrtcclient.common.util.UserInfoDbHelper;

import java.util.ArrayList;

public class HistoryDao {
	UserInfoDbHelper dbHelper = null;
	public HistoryDao(Context context) {
		dbHelper = new UserInfoDbHelper(context);
	}
	
	private void clearTable(SQLiteDatabase db) {
		db.execSQL("DELETE FROM HISTORY  ", new Object[]{});
	}
	
	private void insertRow(SQLiteDatabase db, AccountInfo record) {
		// The type is stored by ordinal, so reordering AccountInfo.AccountType would remap
		// existing rows.
		db.execSQL("INSERT INTO HISTORY(FROMDISPLAY,TOADDR ,ACCOUNTTYPE)" +
				" VALUES(?,?,?)",
				new Object[]{record.getAccount(), record.getSecret(),
				             record.getType().ordinal()});
	}
	
	public void clearAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		clearTable(db);
		db.close();
	}
	
	
	public void deleteRecord(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// id is the row ID, which callers read back through AccountInfo.getStatus.
		db.execSQL("DELETE FROM HISTORY  where ID = ?", new Object[]{id});
		db.close();
	}
	
	public void insertRecord(AccountInfo vc) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		insertRow(db, vc);
		db.close();
	}
	
	public ArrayList<AccountInfo> queryAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM HISTORY ORDER BY CALLTIME", new String[] {});
		ArrayList<AccountInfo> allHistorys = new ArrayList<AccountInfo>();
		while (cursor.moveToNext()) {
			AccountInfo record = new AccountInfo();
			record.setStatus(cursor.getInt(cursor.getColumnIndex("ID")));
			record.setAccount(cursor.getString(cursor.getColumnIndex("FROMDISPLAY")));
			// values()[ordinal] reverses insertRow's encoding; an ordinal outside the enum's range
			// throws.
			record.setType(AccountInfo.AccountType.values()[cursor.getInt(cursor.getColumnIndex("ACCOUNTTYPE"))]);
			record.setSecret(cursor.getString(cursor.getColumnIndex("TOADDR")));
			allHistorys.add(record);
		}
		cursor.close();
		db.close();
		return allHistorys;
	}
}
