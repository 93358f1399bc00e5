package com.bravatro.weibo.clientService;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bravatro.weibo.model.VBlog;

public class LoaderService {
	private static LoaderService mService;
	LoadImgHandler mHandler;

	public static synchronized LoaderService getService() {
		if (mService == null)
			mService = new LoaderService();
		return mService;
	}

	public void setHandler(LoadImgHandler handler) {
		mHandler = handler;
	}

	public void drawView(ImageView view, Object item) {
	}

	public void drawView(LoaderObject obj) {
	}

	public Drawable getDrawable(String key, String path) {
		return null;
	}

	public Drawable getDrawable(String path) {
		return null;
	}

	public Drawable getDrawable(int type, VBlog blog) {
		return null;
	}
}
