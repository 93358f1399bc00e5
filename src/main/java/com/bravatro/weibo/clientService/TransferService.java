/*
 * Each Transfer thread gets an upload key, then reads its file from the saved offset and waits in
 * 300 ms steps when no new bytes are there. The shared monitor is the service itself: progress
 * saves, recordOver, publish and cancel run under it and wake waiting threads. Creation resumes
 * the current user's stored publishes.
 */
package com.bravatro.weibo.clientService;

import com.bravatro.weibo.model.PublishObject;
import com.bravatro.weibo.service.VBlogService;
import com.bravatro.weibo.store.ModelVideoDB;
import com.bravatro.weibo.store.VBlogDB;

import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Uploads recorded files in chunks on worker threads, as they grow, and publishes them once the
 * recording is over and the publish info is attached.
 */
public class TransferService {
	static final int CHUNK = 64 * 1024;
	static final int WAIT = 300;
	private static TransferService mService;
	HashMap<Integer, Transfer> mTransfers = new HashMap<Integer, Transfer>();
	int mLastId;

	public static synchronized TransferService getService() {
		if (mService == null)
			mService = new TransferService();
		return mService;
	}

	private TransferService() {
		ModelVideoDB videoDB = new ModelVideoDB();
		for (PublishObject obj : new VBlogDB().getUserData(CacheService.getUid())) {
			// Status 1 is set on each resumed video before its transfer starts.
			videoDB.updateStatus(obj.mModelVideoId, 1);
			addTransfer(obj);
		}
	}

	public synchronized int addTransfer(PublishObject obj) {
		// Ids start at 1 and only grow within the process.
		Transfer transfer = new Transfer(++mLastId, obj);
		mTransfers.put(transfer.mTransferId, transfer);
		transfer.start();
		return transfer.mTransferId;
	}

	public synchronized void recordOver(int transferId) {
		Transfer transfer = mTransfers.get(transferId);
		if (transfer != null) transfer.mObj.mRecordOver = true;
		notifyAll();
	}

	public synchronized void cancelTransfer(int transferId) {
		Transfer transfer = mTransfers.remove(transferId);
		// Removed here, so finished finds no entry; the thread sees mCancel, cancels the upload
		// key and leaves the stored rows alone.
		if (transfer != null) transfer.mCancel = true;
		notifyAll();
	}

	/**
	 * Attaches the publish info to the running transfer, or starts one for it when there is none,
	 * and keeps it in VBlogDB until the server confirms.
	 */
	public synchronized void publish(int transferId, PublishObject info) {
		Transfer transfer = mTransfers.get(transferId);
		PublishObject obj = info;
		if (transfer != null) {
			// The running transfer's object is kept, so its key and upload offset survive; only
			// the publish fields are copied in.
			obj = transfer.mObj;
			obj.mUid = info.mUid;
			obj.mRecordOver = true;
			obj.mName = info.mName;
			obj.mDes = info.mDes;
			obj.mVisibility = info.mVisibility;
			obj.mRestrictUsers = info.mRestrictUsers;
			obj.mModelVideoId = info.mModelVideoId;
		}
		new VBlogDB().insert(obj);
		if (transfer == null) addTransfer(obj);
		else notifyAll();
	}

	class Transfer extends Thread {
		final int mTransferId;
		final PublishObject mObj;
		/**
		 * Volatile because other threads set it under the service lock while the loop reads it
		 * without that lock.
		 */
		volatile boolean mCancel;

		Transfer(int transferId, PublishObject obj) {
			mTransferId = transferId;
			mObj = obj;
			setDaemon(true);
		}

		@Override
		public void run() {
			VBlogService service = new VBlogService();
			String key = mObj.mKey;
			if (key == null) {
				key = service.uploadBegin(mObj.mFileType);
				synchronized (TransferService.this) {
					mObj.mKey = key;
					save();
				}
			}
			boolean published = false;
			byte[] buf = new byte[CHUNK];
			while (key != null && !mCancel) {
				long offset = mObj.mUploaded;
				// e.g. a 150 KB file sends 65,536 bytes at 0, 65,536 at 65,536 and 22,528 at
				// 131,072; the next read returns -1, which then waits or publishes.
				int len = read(mObj.mStorePath, offset, buf);
				if (len > 0) {
					// A failed chunk ends the transfer unpublished, with mUploaded still at the
					// last confirmed offset.
					if (!service.uploadChunk(key, offset, buf, len)) break;
					synchronized (TransferService.this) {
						mObj.mUploaded = offset + len;
						save();
					}
				} else if (readyToPublish()) {
					mObj.mVideoId = service.publish(key, mObj.mName, mObj.mDes, mObj.mVisibility, mObj.mRestrictUsers);
					// Only a positive video id counts as published.
					published = mObj.mVideoId > 0;
					break;
				}
			}
			if (mCancel && key != null) service.uploadCancel(key);
			finished(published);
		}

		/** True once the recording is over and the publish info is attached; else waits a little. */
		boolean readyToPublish() {
			synchronized (TransferService.this) {
				if (mObj.mRecordOver && mObj.mId > 0) return true;
				try {
					TransferService.this.wait(WAIT);
				} catch (InterruptedException e) {
				}
				return false;
			}
		}

		void save() {
			// Progress is written only once the object has a stored row id.
			if (mObj.mId > 0) new VBlogDB().update(mObj);
		}

		void finished(boolean published) {
			synchronized (TransferService.this) {
				// The entry may already be gone after cancelTransfer.
				if (mTransfers.get(mTransferId) == this) mTransfers.remove(mTransferId);
				if (mObj.mId > 0 && !mCancel) {
					if (published) new VBlogDB().delete(mObj.mId);
					// Status 2 after a publish, 3 otherwise; a published row is also deleted from
					// VBlogDB.
					new ModelVideoDB().updateStatus(mObj.mModelVideoId, published ? 2 : 3);
				}
			}
		}
	}

	/** Reads the file from offset into buf: the count read, or -1 when nothing is there yet. */
	static int read(String path, long offset, byte[] buf) {
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				file.seek(offset);
				return file.read(buf);
			} finally {
				file.close();
			}
		} catch (Exception e) {
			// A missing or unreadable file counts as no data yet, the same as end of file.
			return -1;
		}
	}
}
