/*
 * Keeps each user's pending video publishes in vblog_publish, one row per PublishObject, so an
 * upload can be picked up again by uid. values writes every column except _id, and getUserData
 * reads the columns back by their position in COLUMNS. The two lists and the table must therefore
 * change together.
 */
package com.bravatro.weibo.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.PublishObject;

import java.util.ArrayList;
import java.util.List;

public class VBlogDB {
	static final String TABLE = "vblog_publish";
	static final String[] COLUMNS = { "_id", "uid", "upload_key", "uploaded", "record_over", "file_type",
			"store_path", "name", "des", "restrict_users", "visibility", "model_video_id" };
	SQLiteDatabase mDb;

	public VBlogDB() {
		mDb = DBHelper.getDb();
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER,"
				+ " upload_key TEXT, uploaded INTEGER, record_over INTEGER, file_type INTEGER,"
				+ " store_path TEXT, name TEXT, des TEXT, restrict_users TEXT, visibility INTEGER, model_video_id INTEGER)");
	}

	/** Drops the pending publishes of the user last logged in (logout has already reset the cached user). */
	public void deleteUserData() {
		// With no stored login uid this falls back to -1, and then only rows whose uid is -1 are
		// deleted.
		long uid = Prefers.getPrefers().getLongValue(Prefers.KEY_LOGIN_UID, -1);
		mDb.delete(TABLE, "uid=?", new String[] { String.valueOf(uid) });
	}

	public long insert(PublishObject obj) {
		// The new row id, or -1 if the insert fails, is kept in mId so that later update and
		// delete calls find this row.
		obj.mId = mDb.insert(TABLE, null, values(obj));
		return obj.mId;
	}

	public void update(PublishObject obj) {
		mDb.update(TABLE, values(obj), "_id=?", new String[] { String.valueOf(obj.mId) });
	}

	public void delete(long id) {
		mDb.delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
	}

	public List<PublishObject> getUserData(long uid) {
		List<PublishObject> list = new ArrayList<PublishObject>();
		// Ordered by _id, which is insertion order; an unknown uid gives an empty list.
		Cursor c = mDb.query(TABLE, COLUMNS, "uid=?", new String[] { String.valueOf(uid) }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				PublishObject obj = new PublishObject();
				obj.mId = c.getLong(0);
				obj.mUid = c.getLong(1);
				obj.mKey = c.getString(2);
				obj.mUploaded = c.getLong(3);
				obj.mRecordOver = c.getInt(4) == 1;
				obj.mFileType = c.getInt(5);
				obj.mStorePath = c.getString(6);
				obj.mName = c.getString(7);
				obj.mDes = c.getString(8);
				obj.mRestrictUsers = c.getString(9);
				obj.mVisibility = c.getInt(10);
				obj.mModelVideoId = c.getLong(11);
				list.add(obj);
			}
		} finally {
			c.close();
		}
		return list;
	}

	ContentValues values(PublishObject obj) {
		ContentValues cv = new ContentValues();
		cv.put("uid", obj.mUid);
		cv.put("upload_key", obj.mKey);
		cv.put("uploaded", obj.mUploaded);
		// The boolean is stored as 1 or 0, and getUserData reads only 1 as true.
		cv.put("record_over", obj.mRecordOver ? 1 : 0);
		cv.put("file_type", obj.mFileType);
		cv.put("store_path", obj.mStorePath);
		cv.put("name", obj.mName);
		cv.put("des", obj.mDes);
		cv.put("restrict_users", obj.mRestrictUsers);
		cv.put("visibility", obj.mVisibility);
		cv.put("model_video_id", obj.mModelVideoId);
		return cv;
	}
}
