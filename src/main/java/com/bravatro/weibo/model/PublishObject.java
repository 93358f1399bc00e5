/*
 * Upload job handed to the transfer service. publish builds one from a stored video and queues it;
 * jobs are not created any other way here.
 */
package com.bravatro.weibo.model;

import android.app.Activity;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.TransferService;
import com.bravatro.weibo.store.ModelVideoDB;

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

	/** Publishes the video through transfer transferId, or through a new one when it is -1. */
	public static void publish(int transferId, ModelVideo video, Activity act) {
		// mId, mKey, mVideoId and mUploaded keep their default values here.
		PublishObject obj = new PublishObject();
		obj.mUid = CacheService.getUid();
		obj.mFileType = 1;
		obj.mStorePath = video.storePath;
		obj.mRecordOver = true;
		obj.mName = video.name;
		obj.mDes = video.des;
		obj.mVisibility = video.visibility;
		obj.mRestrictUsers = video.restrictUsers;
		obj.mModelVideoId = video.id;
		// The video is marked with release status 1, in memory and in the database, before the job
		// goes to TransferService.
		video.releaseStatus = 1;
		new ModelVideoDB().updateStatus(video.id, 1);
		TransferService.getService().publish(transferId, obj);
	}
}
