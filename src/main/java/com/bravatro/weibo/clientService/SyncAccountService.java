package com.bravatro.weibo.clientService;

public class SyncAccountService {
	private static SyncAccountService mService;

	public static synchronized SyncAccountService getService() {
		if (mService == null)
			mService = new SyncAccountService();
		return mService;
	}

	public void loadSyncAcc(boolean force) {
	}

	public void checkSyncAcc() {
	}
}
