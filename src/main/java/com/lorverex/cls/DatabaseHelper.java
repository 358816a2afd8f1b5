/*
 * Creates and opens the SQLite file user1.db at version 2, and defines the usertb table that
 * DBManager reads and writes.
 */
package com.lorverex.cls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	static int dbVersion = 2;
	static String name = "user1.db";

	public DatabaseHelper(Context context) {
		super(context, name, null, dbVersion);
	}

	/**
	 * Runs only when the database file is first created; id is filled automatically and username
	 * is not unique.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists usertb(id integer primary key autoincrement,username varchar(20),sex varchar(2),time varchar(20),distancemin integer)";
		db.execSQL(sql);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
