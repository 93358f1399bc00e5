/*
 * Hands every store class one shared writable database, created lazily from MyEnvironment.context,
 * which must be set before the first getDb.
 */
package com.bravatro.weibo.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravatro.weibo.config.Define;
import com.bravatro.weibo.config.MyEnvironment;

public class DBHelper extends SQLiteOpenHelper {
	static DBHelper mHelper;
	SQLiteDatabase mDb;

	DBHelper(Context context) {
		super(context, Define.FUN_DATABASE_NAME, null, 1);
	}

	public static synchronized SQLiteDatabase getDb() {
		if (mHelper == null) mHelper = new DBHelper(MyEnvironment.context);
		if (mHelper.mDb == null || !mHelper.mDb.isOpen()) mHelper.mDb = mHelper.getWritableDatabase();
		return mHelper.mDb;
	}

	/**
	 * Left empty because each store class creates its own table with CREATE TABLE IF NOT EXISTS in
	 * its constructor.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
