/*
 * Opens the local SQLite database for call history. On first creation it builds the HISTORY table,
 * and moving to a newer version changes nothing.
 */
package com.pelmenix.webrtcclient.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDbHelper extends SQLiteOpenHelper {
	
	private static String dbName = "cciwebrtclt_userinfo.db";
	private static int dbVersion = 1;
	

	public UserInfoDbHelper(Context context) {
		this(context, dbName, null, dbVersion);
	}

	public UserInfoDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CALLTIME defaults to SQLite's current local time and ID autoincrements, so inserts can
		// omit both.
		db.execSQL("CREATE TABLE HISTORY(ID integer primary key autoincrement,FROMDISPLAY varchar(200) not null,TOADDR varchar(200) not null,ACCOUNTTYPE vinteger,CALLTIME TIMESTAMP default (datetime('now', 'localtime')),CALLDURATION integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
