package com.bravatro.weibo;

import android.content.Context;

public class SkinDef {
	public static String APP_CP;
	public static String APP_NAME;
	public static String APP_NAME_CN;
	public static String CLIENT_IDENTIFIER;

	public static void init(Context context) {
	}

	public static void onPostInit() {
	}
}
