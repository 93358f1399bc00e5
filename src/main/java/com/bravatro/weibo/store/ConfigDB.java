/*
 * Keeps key/value settings in a table whose key is the primary key, so each key holds one value.
 */
package com.bravatro.weibo.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class ConfigDB {
	static final String TABLE = "config";
	SQLiteDatabase mDb;

	public ConfigDB() {
		mDb = DBHelper.getDb();
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
	}

	public HashMap<String, String> getConfig() {
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor c = mDb.query(TABLE, new String[] { "key", "value" }, null, null, null, null, null);
		try {
			while (c.moveToNext()) map.put(c.getString(0), c.getString(1));
		} finally {
			c.close();
		}
		return map;
	}

	/**
	 * keyValue[0] is the key and keyValue[1] the value; an existing key has its value replaced.
	 */
	public void insertConfig(String[] keyValue) {
		ContentValues cv = new ContentValues();
		cv.put("key", keyValue[0]);
		cv.put("value", keyValue[1]);
		mDb.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Changes only a key that is already stored; for an absent key no row matches and nothing is
	 * written, unlike insertConfig.
	 */
	public void updateConfig(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("value", value);
		mDb.update(TABLE, cv, "key=?", new String[] { key });
	}

	public void delConfig(String key) {
		mDb.delete(TABLE, "key=?", new String[] { key });
	}
}
