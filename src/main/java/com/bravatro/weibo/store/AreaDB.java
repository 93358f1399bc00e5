/*
 * Stores each province with its cities as one text value in the shared database, and creates the
 * table the first time one is constructed.
 */
package com.bravatro.weibo.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AreaDB {
	static final String TABLE = "area";
	SQLiteDatabase mDb;

	public AreaDB() {
		mDb = DBHelper.getDb();
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, province TEXT UNIQUE, cities TEXT)");
	}

	public void save(String province, String cities) {
		ContentValues cv = new ContentValues();
		cv.put("province", province);
		cv.put("cities", cities);
		// CONFLICT_REPLACE deletes any row with the same province and inserts a new one, so a
		// re-saved province gets a new _id and moves to the end of getProvinces.
		mDb.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public String[] getProvinces() {
		Cursor c = mDb.query(TABLE, new String[] { "province" }, null, null, null, null, "_id");
		try {
			String[] provinces = new String[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) provinces[i] = c.getString(0);
			return provinces;
		} finally {
			c.close();
		}
	}

	public String getCitys(String province) {
		// Null when the province has no row.
		Cursor c = mDb.query(TABLE, new String[] { "cities" }, "province=?", new String[] { province }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
