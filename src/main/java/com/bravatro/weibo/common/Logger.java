/*
 * Logs to Logcat under one tag. Once init has set the app path, it also appends the same lines to
 * log.txt there. The static entry points filter by Config.LOG_LEVEL and write through the
 * singleton, whose synchronized write keeps appends from interleaving.
 */
package com.bravatro.weibo.common;

import a.Config;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
	static final String TAG = "VPortal";
	static final int LEVEL_E = 1, LEVEL_W = 2;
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
		log(LEVEL_E, "E", msg);
	}

	public static void e(Throwable e) {
		if (e == null) return;
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		log(LEVEL_E, "E", sw.toString());
	}

	public static void w(String msg) {
		log(LEVEL_W, "W", msg);
	}

	static void log(int level, String mark, String msg) {
		// Lower numbers are more severe. With LOG_LEVEL 1 only errors pass; with 2, warnings pass
		// too.
		if (level > Config.LOG_LEVEL) return;
		if (msg == null) msg = "null";
		if (level == LEVEL_E) Log.e(TAG, msg);
		else Log.w(TAG, msg);
		getThis().write(mark, msg);
	}

	synchronized void write(String mark, String msg) {
		// Before init, messages go to Logcat only.
		if (mAppPath == null) return;
		FileWriter writer = null;
		try {
			// The file is opened in append mode each time, so it keeps growing across runs. Each
			// line starts with the month-day time and the E or W mark.
			writer = new FileWriter(mAppPath + "/log.txt", true);
			writer.write(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + mark + " " + msg + "\n");
		} catch (IOException ex) {
			Log.w(TAG, ex.toString());
		} finally {
			if (writer != null) try {
				writer.close();
			} catch (IOException ex) {
			}
		}
	}
}
