/*
 * Persists the videos recorded on the device in the model_video table of the shared database.
 * values maps a ModelVideo to every column except _id. getAll reads the columns back by their
 * position in COLUMNS, so both must change together with the CREATE statement.
 */
package com.bravatro.weibo.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravatro.weibo.model.ModelVideo;

import java.util.ArrayList;
import java.util.List;

public class ModelVideoDB {
	static final String TABLE = "model_video";
	static final String[] COLUMNS = { "_id", "store_path", "name", "des", "visibility", "restrict_users", "length",
			"duration", "time_at", "release_status" };
	SQLiteDatabase mDb;

	public ModelVideoDB() {
		mDb = DBHelper.getDb();
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, store_path TEXT,"
				+ " name TEXT, des TEXT, visibility INTEGER, restrict_users TEXT, length INTEGER, duration INTEGER,"
				+ " time_at INTEGER, release_status INTEGER)");
	}

	public void insert(ModelVideo video) {
		// A video with no time yet is stamped now, so getAll's newest-first order holds; the row
		// id from insert, or -1 on failure, is written back to the video.
		if (video.timeAt == 0) video.timeAt = System.currentTimeMillis();
		video.id = mDb.insert(TABLE, null, values(video));
	}

	public void update(ModelVideo video) {
		mDb.update(TABLE, values(video), "_id=?", new String[] { String.valueOf(video.id) });
	}

	public List<ModelVideo> getAll() {
		List<ModelVideo> list = new ArrayList<ModelVideo>();
		// Rows with the same time_at fall back to _id, so of two saved in the same millisecond the
		// later-inserted one comes first.
		Cursor c = mDb.query(TABLE, COLUMNS, null, null, null, null, "time_at DESC, _id DESC");
		try {
			while (c.moveToNext()) {
				ModelVideo v = new ModelVideo();
				v.id = c.getLong(0);
				v.storePath = c.getString(1);
				v.name = c.getString(2);
				v.des = c.getString(3);
				v.visibility = c.getInt(4);
				v.restrictUsers = c.getString(5);
				v.length = c.getInt(6);
				v.duration = c.getInt(7);
				v.timeAt = c.getLong(8);
				v.releaseStatus = c.getInt(9);
				list.add(v);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Touches only release_status and leaves the other columns as stored.
	 */
	public void updateStatus(long id, int status) {
		ContentValues cv = new ContentValues();
		cv.put("release_status", status);
		mDb.update(TABLE, cv, "_id=?", new String[] { String.valueOf(id) });
	}

	ContentValues values(ModelVideo video) {
		ContentValues cv = new ContentValues();
		cv.put("store_path", video.storePath);
		cv.put("name", video.name);
		cv.put("des", video.des);
		cv.put("visibility", video.visibility);
		cv.put("restrict_users", video.restrictUsers);
		cv.put("length", video.length);
		cv.put("duration", video.duration);
		cv.put("time_at", video.timeAt);
		cv.put("release_status", video.releaseStatus);
		return cv;
	}
}
