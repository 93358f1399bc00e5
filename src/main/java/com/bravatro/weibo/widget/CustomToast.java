package com.bravatro.weibo.widget;

import android.content.Context;

public class CustomToast {
	Context mContext;
	int mResId;

	CustomToast(Context context, int resId) {
		mContext = context;
		mResId = resId;
	}

	public static CustomToast createToast(Context context, int stringResId) {
		return new CustomToast(context, stringResId);
	}

	public void show() {
	}

	public void show(String text, int duration) {
	}

	public void cancel() {
	}
}
