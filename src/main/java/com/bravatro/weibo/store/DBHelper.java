package com.bravatro.weibo.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravatro.weibo.config.Define;

public class DBHelper extends SQLiteOpenHelper {

	DBHelper(Context context) {
		super(context, Define.FUN_DATABASE_NAME, null, 1);
	}

	public static synchronized SQLiteDatabase getDb() {
		return null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
