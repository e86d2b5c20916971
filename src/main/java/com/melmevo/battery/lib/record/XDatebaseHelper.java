/*
 * Creates the SQLite file battery.db at schema version 1 with two tables: mytable for timed
 * readings (date parts, precent, voltage, temperature, status) and packageName for package and app
 * name pairs.
 */
package com.melmevo.battery.lib.record;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XDatebaseHelper extends SQLiteOpenHelper {

	public XDatebaseHelper(Context context) {
		super(context, "battery.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE mytable (_id integer primary key autoincrement,time_year integer,time_month integer,time_day integer,time_hour integer,time_minutes integer,precent integer, voltage integer,temperature integer, status integer)");
		db.execSQL("CREATE TABLE packageName (_id integer primary key autoincrement,packageName text,appName text)");
	}

	/**
	 * Empty, so raising the version number leaves existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
