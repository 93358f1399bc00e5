package com.bravatro.weibo.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bravatro.weibo.model.AdItem;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.widget.ListBaseAdapter;

public class AppHelper {

	public static int dip2px(int dip) {
		return 0;
	}

	public static void closeOverScrollMode(View view) {
	}

	public static void measureView(View view) {
	}

	public static boolean checkGuestPermission(Activity act) {
		return false;
	}

	public static void detailBlog(VBlog blog, ListBaseAdapter<VBlog> adapter, Activity act) {
	}

	public static void detailAd(AdItem ad, Activity act) {
	}

	public static int getDuration(String path) {
		return 0;
	}

	public static void RoateImage(int resId, int degrees, ImageView view) {
	}
}
