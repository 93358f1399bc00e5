package com.bravatro.weibo.clientService;

import com.bravatro.weibo.model.PublishObject;

public class TransferService {
	private static TransferService mService;

	public static synchronized TransferService getService() {
		if (mService == null)
			mService = new TransferService();
		return mService;
	}

	public int addTransfer(PublishObject obj) {
		return 0;
	}

	public void recordOver(int transferId) {
	}

	public void cancelTransfer(int transferId) {
	}
}
