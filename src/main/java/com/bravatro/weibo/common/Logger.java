package com.bravatro.weibo.common;

public class Logger {
	private static Logger mLogger;
	String mAppPath;

	public static synchronized Logger getThis() {
		if (mLogger == null)
			mLogger = new Logger();
		return mLogger;
	}

	public void init(String appPath) {
		mAppPath = appPath;
	}

	public static void e(String msg) {
	}

	public static void e(Throwable e) {
	}

	public static void w(String msg) {
	}
}
