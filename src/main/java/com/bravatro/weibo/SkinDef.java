/*
 * Keeps app-wide name strings, plus a client identifier built from the version, API level and
 * screen size.
 */
package com.bravatro.weibo;

import a.Config;
import android.content.Context;

import com.bravatro.weibo.config.Define;
import com.bravatro.weibo.config.MyEnvironment;

public class SkinDef {
	public static String APP_CP;
	public static String APP_NAME;
	public static String APP_NAME_CN;
	public static String CLIENT_IDENTIFIER;

	public static void init(Context context) {
		APP_NAME = context.getString(R.string.app_name);
		APP_NAME_CN = context.getString(R.string.app_name_cn);
		APP_CP = Config.CP;
	}

	public static void onPostInit() {
		// Reads MyEnvironment at call time, so it belongs after those values are set; e.g. API 28
		// on a 1080x1920 screen gives ",client=<APP_VER>_api28_1080x1920,".
		CLIENT_IDENTIFIER = new StringBuilder(",client=").append(Define.APP_VER).append("_api").append(MyEnvironment.API_LEVEL)
				.append("_").append(MyEnvironment.ScreenW).append("x").append(MyEnvironment.ScreenH).append(",").toString();
	}
}
