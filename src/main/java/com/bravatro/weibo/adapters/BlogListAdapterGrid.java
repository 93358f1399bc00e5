package com.bravatro.weibo.adapters;

import android.app.Activity;

import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.widget.ListBaseAdapter;

public class BlogListAdapterGrid extends ListBaseAdapter<VBlog> {
	Activity mActivity;

	public BlogListAdapterGrid(Activity activity) {
		mActivity = activity;
	}
}
