/*
 * Carries one image request from drawView, through the worker thread, to the handler.
 */
package com.bravatro.weibo.clientService;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class LoaderObject {
	public ImageView view;
	public Object item;
	public Drawable drawable;
	public String url, path;
}
