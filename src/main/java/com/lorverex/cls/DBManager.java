/*
 * Wraps the SQLite table usertb, which DatabaseHelper creates, to store and list users. The
 * constructor opens one database handle that getUsers, deleteUser and register share. closeDB
 * releases that handle, so those methods must not be called afterwards.
 */
package com.lorverex.cls;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.ArrayList;

public class DBManager {
	private DatabaseHelper dbHelper;
	SQLiteDatabase sdb;
	private static DBManager dBmanager;

	public DBManager(Context context) {
		dbHelper = new DatabaseHelper(context);
		sdb = dbHelper.getReadableDatabase();
	}

	public void closeDB(){
		sdb.close();
		dbHelper.close();
	}


	/**
	 * Builds one User per row and reads each column by name, so the column order in the table does
	 * not matter. An empty table yields an empty list.
	 */
	public ArrayList<User> getUsers() throws ParseException {
		ArrayList<User> data = new ArrayList<User>();
		Cursor cursor = sdb.rawQuery("select * from usertb", null);
		if (cursor.moveToFirst()) {
			do{
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				user.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				user.setTimeString(cursor.getString(cursor.getColumnIndex("time")));
				user.setDistanceMin(cursor.getInt(cursor.getColumnIndex("distancemin")));
				data.add(user);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return data;
	}


	/**
	 * The schema puts no unique constraint on username, so every row with that name is removed.
	 */
	public void deleteUser(User user) {

		sdb.delete("usertb", "username= ?",
				new String[] { String.valueOf(user.getUsername()) });
	}

	/**
	 * Returns true when at least one row has this username, and closes the cursor on both paths.
	 */
	public boolean query(String username) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from usertb where username=?", new String[]{username});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public boolean register(User user) {
			// The arguments bind by position to the four listed columns; id is left out so
			// autoincrement fills it.
			Object[] bindArgs = new Object[]{user.getUsername(), user.getSex(), user.getTimeString(), user.getDistanceMin()};
			sdb.execSQL("insert into usertb(username,sex,time,distancemin) values(?,?,?,?)", bindArgs);
		return true;
	}
}
