/*
 * Static holder for the device and app environment: OS brand and API level, screen size and
 * density, storage paths, and shared objects such as the application context. initEnvirment must
 * run once after context is assigned, because it and every path and task query read context. Until
 * then the fields keep their defaults.
 */
package com.bravatro.weibo.config;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.bravatro.weibo.SkinDef;
import com.bravatro.weibo.common.AppHelper;
import com.bravatro.weibo.common.Logger;
import com.bravatro.weibo.player.CallListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class MyEnvironment
{
	public static int				API_LEVEL				= 3;
	public static String			MANUFACTURER			= "generic";
	public static boolean			BE_OMS					= false;

	public static Context		context;
	public static CallListener	callListener;											// 手动开启的会话监听
	public static NetManager	netManager;

	public static String		APP_PATH				= "",
										APP_TMP_PATH			= "", PATH_DB, PATH_PROFILE = "", PATH_VIDEO = "",
										PATH_CAMERA = "", PATH_XML = "", PATH_OTHER = "";

	/**
	 * Defaults used until initEnvirment measures the display.
	 */
	public static int			ScreenW					= 320, ScreenH = 480, StatusBarHeight = 38;
	public static float			Density					= 1f;
	public static int			PxDip10;

	public static void initEnvirment()
	{
		initOS();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		ScreenH = d.getHeight();
		ScreenW = d.getWidth();
		// Swap the values so ScreenW is always the shorter side and ScreenH the longer, whatever
		// the orientation at startup.
		if (ScreenH < ScreenW)
		{
			int tmp = ScreenH;
			ScreenH = ScreenW;
			ScreenW = tmp;
		}
		// Heights below 480 use 19, heights below 800 use 25, and larger screens keep the default
		// 38.
		if (ScreenH < 480) StatusBarHeight = 19;
		else if (ScreenH < 800) StatusBarHeight = 25;

		Density = context.getResources().getDisplayMetrics().density;
		PxDip10 = AppHelper.dip2px(10);

		SkinDef.init(context);
		initStorePath();
		// Logger is set up after initStorePath because it takes APP_PATH.
		Logger.getThis().init(APP_PATH);
		NetManager.setContext(context);
		SkinDef.onPostInit();
	}

	/**
	 * Uses external storage when it is mounted, otherwise the parent of the app's private files
	 * directory, and derives each subfolder from that root. mkdir creates one level only, so
	 * APP_PATH is listed first and must exist before its children. A failed mkdir is not reported.
	 */
	public static void initStorePath()
	{
		StringBuilder sBuilder = new StringBuilder();
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			MyEnvironment.APP_PATH = sBuilder.append(Environment.getExternalStorageDirectory()).append("/")
					.append(SkinDef.APP_NAME).toString();
		}
		else
		{
			MyEnvironment.APP_PATH = context.getFilesDir().getParent();
		}
		PATH_PROFILE = APP_PATH + "/profile/";
		PATH_VIDEO = APP_PATH + "/vprofile/";
		PATH_CAMERA = APP_PATH + "/camera/";
		PATH_XML = APP_PATH + "/xml/";
		PATH_OTHER = APP_PATH + "/other/";
		APP_TMP_PATH = APP_PATH + "/tmp/";
		// 确定各个路径文件夹是否存在；
		String[] paths = new String[] { APP_PATH, PATH_PROFILE, PATH_VIDEO, PATH_CAMERA, PATH_XML, PATH_OTHER, APP_TMP_PATH };
		for (String path : paths)
		{
			File file = new File(path);
			if (!file.exists()) file.mkdir();
		}

		PATH_DB = context.getDatabasePath(Define.FUN_DATABASE_NAME).getAbsolutePath();

	}

	/**
	 * True when the top activity of the most recent task belongs to this package.
	 */
	public static boolean isFrontApp()
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> ls = am.getRunningTasks(1);
		return ls.size() > 0 && context.getPackageName().equals(ls.get(0).topActivity.getPackageName());
	}

	public static ComponentName getFrontActivity()
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> ls = am.getRunningTasks(1);
		return ls.size() > 0 ? ls.get(0).topActivity : null;
	}

	/**
	 * Reads API_LEVEL by reflection; if that fails it keeps its default of 3. BE_OMS is set only
	 * when the named class can be loaded.
	 */
	private static void initOS()
	{
		if (Build.BRAND != null) MANUFACTURER = Build.BRAND;
		try
		{
			Field field_sdk_int = Build.VERSION.class.getField("SDK_INT");
			API_LEVEL = field_sdk_int.getInt(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Class.forName("oms.home.HomeIntents");
			BE_OMS = true;
		}
		catch (ClassNotFoundException e)
		{
		}
	}

}
