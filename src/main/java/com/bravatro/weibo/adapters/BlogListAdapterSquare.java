package com.bravatro.weibo.adapters;

import android.app.Activity;

import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.widget.ListBaseAdapter;

public class BlogListAdapterSquare extends ListBaseAdapter<VBlog> {
	Activity mActivity;

	public BlogListAdapterSquare(Activity activity) {
		mActivity = activity;
	}
}
