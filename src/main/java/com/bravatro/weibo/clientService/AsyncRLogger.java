package com.bravatro.weibo.clientService;

public class AsyncRLogger {
	private static AsyncRLogger mLogger;

	public static synchronized AsyncRLogger getLogger() {
		if (mLogger == null)
			mLogger = new AsyncRLogger();
		return mLogger;
	}

	public void put(int type, String text) {
	}
}
