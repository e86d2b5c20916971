/*
 * Stores battery samples in the mytable table, and package and app names in the packageName table,
 * through one shared instance and a static database helper. getInstance creates the helper on
 * first use, and every instance method reads that helper. So getInstance must be called first, and
 * again after any xclose. Sample rows are turned back into Mytable objects by one shared cursor
 * reader, and delete empties the sample table by dropping and recreating it.
 */
package com.melmevo.battery.lib.record;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 提供对应用程序包名,保存的以前测试结果的数据库进行增读写改.
 */
public class XDatebaseService {
	/**
	 * The single instance is created eagerly; only the helper is created lazily, and xclose can
	 * release it.
	 */
	private static XDatebaseService myXDatebaseService = new XDatebaseService();
	private static XDatebaseHelper dbHelper = null;

	private XDatebaseService() {

	}

	public synchronized static XDatebaseService getInstance(Context application) {
		if (dbHelper == null) {
			// The helper holds the application context rather than the one passed in.
			dbHelper = new XDatebaseHelper(application.getApplicationContext());
		}
		return myXDatebaseService;
	}

	public synchronized static void xclose() {
		if (dbHelper != null) {
			dbHelper.close();
			// Nulling the helper makes the next getInstance build a new one.
			dbHelper = null;
		}
	}

	/**
	 * Runs one insert per sample, in list order. _id is left out so the table assigns it, and the
	 * id each Mytable carries is not written.
	 */
	public void xsaveArrayList(ArrayList<Mytable> mytable) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int n=mytable.size();
		for(int i=0;i<n;i++){
		db.execSQL(
				"insert into mytable(time_year,time_month,time_day,time_hour,time_minutes,precent,voltage,temperature,status) values(?,?,?,?,?,?,?,?,?)",
				new Object[] {
						mytable.get(i).time_year,
						mytable.get(i).time_month,
						mytable.get(i).time_day,
						mytable.get(i).time_hour,
						mytable.get(i).time_minutes,
						mytable.get(i).precent,
						mytable.get(i).voltage,
						mytable.get(i).temperature,
						mytable.get(i).status,
						});
		}
	}

	/**
	 * Returns true when at least one row has this package name.
	 */
	public boolean xfind(String packageName) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from packageName where packageName=?",
				new String[] { packageName });
		boolean found = cursor.moveToNext();
		cursor.close();
		return found;
	}

	public ArrayList<String> xfindall_packName() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<String> mylist = new ArrayList<String>();
		Cursor cursor =   db.rawQuery(
				"select * from packageName where packageName!=?", new String[] {""});
		while (cursor.moveToNext()) {
			mylist.add(cursor.getString(cursor.getColumnIndex("packageName")));
		}
		cursor.close();
		return mylist;

	}

	public ArrayList<String> xfindall_appName() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<String> mylist = new ArrayList<String>();
		Cursor cursor =   db.rawQuery(
				"select * from packageName where appName!=?", new String[] {""});
		while (cursor.moveToNext()) {
			mylist.add(cursor.getString(cursor.getColumnIndex("appName")));
		}
		cursor.close();
		return mylist;

	}

	public void xsavePack(String packageName, String appName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("insert into packageName(packageName,appName) values(?,?)",
				new Object[] { packageName, appName });
	}

	public void xdelete(String packageName) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("delete from packageName where packageName=?",
				new String[] {packageName });
	}

	/**
	 * mouth is matched as stored; samples recorded through RecordService store the month as 1 to
	 * 12.
	 */
	public ArrayList<Mytable> xfind(int year,int mouth,int day) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =   db.rawQuery(
				"select * from mytable where time_year=? and time_month=? and time_day=? ", new String[] {String.valueOf(year),String.valueOf(mouth),String.valueOf(day)});
		return xget_mytable(cursor);
	}
	public ArrayList<Mytable> xfind_all() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =   db.rawQuery(
				"select * from mytable where _id !=?", new String[] {"0"});
		return xget_mytable(cursor);
	}
	/**
	 * Reads every remaining row into a new list and closes the cursor, so callers must not use it
	 * afterwards.
	 */
	private ArrayList<Mytable> xget_mytable(Cursor cursor) {
		ArrayList<Mytable> mytable=new ArrayList<Mytable>();
		while (cursor.moveToNext()) {
			mytable.add(new Mytable(cursor.getLong(cursor.getColumnIndex("_id")), 
					cursor.getInt(cursor.getColumnIndex("time_year")), 
					cursor.getInt(cursor.getColumnIndex("time_month")), 
					cursor.getInt(cursor.getColumnIndex("time_day")), 
					cursor.getInt(cursor.getColumnIndex("time_hour")), 
					cursor.getInt(cursor.getColumnIndex("time_minutes")), 
					cursor.getInt(cursor.getColumnIndex("precent")), 
					cursor.getInt(cursor.getColumnIndex("voltage")), 
					cursor.getInt(cursor.getColumnIndex("temperature")), 
					cursor.getInt(cursor.getColumnIndex("status"))));
		}
		cursor.close();
		return mytable;
	}

	/**
	 * When the helper is missing, it is created and the method calls itself once, now taking the
	 * first branch. The recreated table has the columns that the insert and the reader use.
	 */
	public static void delete(Context context) {
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.execSQL("DROP TABLE IF EXISTS mytable");
			db.execSQL("CREATE TABLE mytable (_id integer primary key autoincrement,time_year integer,time_month integer,time_day integer,time_hour integer,time_minutes integer,precent integer, voltage integer,temperature integer, status integer)");
		} else {
			XDatebaseService.getInstance(context);
			XDatebaseService.delete(context);
		}
	}
	
	public Long getCount(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from mytable", null);
		// count(*) always returns one row, so moveToFirst succeeds even on an empty table, which
		// gives 0.
		cursor.moveToFirst();
		 long result=cursor.getLong(0);
		cursor.close(); 
		return result;
	}
}
