/*
 * Sends log entries to the server from one daemon thread, in the order put is called, so callers
 * do not wait on the network.
 */
package com.bravatro.weibo.clientService;

import com.bravatro.weibo.service.AppService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncRLogger {
	private static AsyncRLogger mLogger;
	ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "AsyncRLogger");
		// A daemon thread, so pending logs do not keep the process alive.
		t.setDaemon(true);
		return t;
	});

	public static synchronized AsyncRLogger getLogger() {
		if (mLogger == null)
			mLogger = new AsyncRLogger();
		return mLogger;
	}

	public void put(final int type, final String text) {
		mWorker.execute(() -> new AppService().sendLog(type, text));
	}
}
