/*
 * Renders blog rows with the weibo layout and reuses the square adapter's binding.
 */
package com.bravatro.weibo.adapters;

import android.app.Activity;

import com.bravatro.weibo.R;

public class BlogListAdapterWeibo extends BlogListAdapterSquare {
	public BlogListAdapterWeibo(Activity activity) {
		super(activity, R.layout.blog_item_weibo);
	}
}
