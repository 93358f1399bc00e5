package com.bravatro.weibo.model;

import android.app.Activity;

public class PublishObject {
	public long mId;
	public long mUid;
	public String mKey;
	public long mVideoId;
	public long mUploaded;
	public boolean mRecordOver;
	public int mFileType;
	public String mStorePath;
	public String mName, mDes, mRestrictUsers;
	public int mVisibility;
	public long mModelVideoId;

	public PublishObject() {
	}

	public static void publish(int transferId, ModelVideo video, Activity act) {
	}
}
