/*
 * Caches the user's sync account list for an hour behind a lazy singleton.
 */
package com.bravatro.weibo.clientService;

import com.bravatro.weibo.model.SyncAccount;
import com.bravatro.weibo.service.UserService;

import java.util.List;

public class SyncAccountService {
	/**
	 * 3,600,000 ms, so a list loaded at time t is reused until t plus one hour unless forced.
	 */
	static final long STALE = 3600 * 1000L;
	private static SyncAccountService mService;
	List<SyncAccount> mAccounts;
	long mLoadTime;

	public static synchronized SyncAccountService getService() {
		if (mService == null)
			mService = new SyncAccountService();
		return mService;
	}

	/** Reloads the sync accounts (with their bind state) when forced or older than an hour. */
	public synchronized void loadSyncAcc(boolean force) {
		long now = System.currentTimeMillis();
		if (!force && mAccounts != null && now - mLoadTime < STALE) return;
		List<SyncAccount> list = new UserService().loadSyncAccounts();
		// A failed load keeps the old list and time, so the next call tries again; getSyncAccounts
		// returns null until one load succeeds.
		if (list == null) return;
		mAccounts = list;
		mLoadTime = now;
	}

	public void checkSyncAcc() {
		loadSyncAcc(false);
	}

	public List<SyncAccount> getSyncAccounts() {
		return mAccounts;
	}
}
