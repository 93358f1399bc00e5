package com.bravatro.weibo.config;

import android.content.Context;

public class NetManager {
	static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static boolean checkNetWork() {
		return false;
	}

	public static String getTelNetWrokType() {
		return null;
	}

	public static boolean isWapNet() {
		return false;
	}
}
